/*
 * Interface declaring two int-returning methods without arguments and two void methods that each
 * take an int.
 */
package org.w3c.dom.smil;

public interface ElementLayout {
  int a();

  int b();

  void b(int value);

  void c(int value);
}
