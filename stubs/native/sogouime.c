/*
 * Stand-in for the native input engine "sogouime" behind com.sohu.inputmethod.engine.IMEInterface.
 * The real engine is outside code that cannot be had; this small C library takes its place. The
 * build compiles it into the asset raw/sogouime, which IMEInterface$DictionaryManager copies into
 * the dictionary folder and loads with System.load.
 *
 * It holds the small tables of sogouime_table.h (pinyin syllables and words, stroke codes, English
 * words) and computes from the typed input what the Java side reads: composing text, word and code
 * candidates as [len][chars] records, the status bits, paging, commit of a full or partial match,
 * backspace, and learned words.
 *
 * Files, all in the stand-in's text form (one "pinyin<TAB>word<TAB>frequency" line per word, lines
 * starting with '#' are comments):
 *   <builtinDictDir>/sgim_usr.bin  learned words      <builtinDictDir>/sgim_cm.bin  contact names
 *   <builtinDictDir>/sgim_ex.bin   extra words        <dictDir>/sgim_cell.bin       cell dictionary
 * The engine data files the Java side copies (sgim_sys.bin, ...) are not read: the tables are built
 * in, and the .bin assets under raw/ ship as files of this form with the header line alone.
 * Cell dictionary sources (.scel) are read as text too: header lines "# name: ...",
 * "# category: ...", "# intro: ...", "# example: ...", then one "pinyin word" line per word.
 * Cloud input: getCloudParameter makes the cloud stream from the pinyin being composed, and
 * cloudPredict reads the words of the cloud's reply (see the cloud section below).
 *
 * State lives in statics: the Java side is a singleton, and native_setup/open start it afresh.
 */
#include <jni.h>
#include <ctype.h>
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#include "sogouime_table.h"

#define N_ELEMS(a) ((int) (sizeof(a) / sizeof((a)[0])))

#define MAX_WORD 32
#define MAX_PY 96
#define MAX_SYL 12
#define MAX_ENTRIES 8192
#define MAX_INPUT 64
#define MAX_CANDS 256
#define MAX_RAW 1024
#define MAX_CODES 32
#define MAX_CODE_LEN 16
#define MAX_TEXT 512
#define WORD_DATA_SIZE 816

/* status bits (IMEInterface.IME_*) */
#define ST_COMPOSING 1
#define ST_WORD 2
#define ST_CODE 4
#define ST_COMMITTED 8
#define ST_PAGE 16
#define ST_LAST_PAGE 32
#define ST_FIRST_PAGE 64

/* dictionary types (IMEInterface.IME_CAND_DICT_TYPE_*) */
#define T_NONE 0
#define T_SYS 1
#define T_USER 5
#define T_CELL 7
#define T_CONTACTS 8

#define PARAM_FUZZY 2
#define PARAM_PREDICTION 3
#define PARAM_ENABLE_CHT 6
#define PARAM_HYBRID 14
#define PARAM_CORRECT 19
#define CONTACTS_PREFERENCE 767

typedef struct {
    jchar w[MAX_WORD];
    int wl;
    char py[MAX_PY];       /* syllables joined by ' */
    char letters[MAX_PY];  /* the same without separators */
    char digits[MAX_PY];   /* letters on the phone keypad */
    int nsyl;
    unsigned char soff[MAX_SYL + 1]; /* syllable starts in letters, soff[nsyl] = end */
    int type;
    int freq;
    int order;
} Entry;

typedef struct {
    jchar w[MAX_WORD];
    int wl;
    int consume;       /* input chars converted by picking it */
    char py[MAX_PY];
    int type;
    int entry;         /* index in g_ent, or -1 */
    long score;
    int seq;
} Cand;

typedef struct {
    int wl;
    int consumed;
    int pylen;
} Pick;

typedef struct {
    int start;
    int len;
    int complete;
    const char *text;  /* the pinyin letters it spells: in g_in, or a double pinyin syllable */
    int tlen;
} Seg;

static Entry g_ent[MAX_ENTRIES];
static int g_nent;

static jchar g_strokeChar[128];
static char g_strokeCode[128][MAX_CODE_LEN];
static int g_nstroke;

static jchar g_tradFrom[256], g_tradTo[256];
static int g_ntrad;

/* input */
static int g_keyboard = 2, g_imeType = 2, g_digitMode;
static char g_in[MAX_INPUT + 1];
static int g_inlen;
static short g_x[MAX_INPUT], g_y[MAX_INPUT];
static int g_consumed;
static Pick g_picks[MAX_INPUT];
static int g_npick;
static jchar g_chosen[MAX_TEXT];
static int g_chosenLen;
static char g_chosenPy[MAX_TEXT];
static int g_filter;
static int g_cursor = -1;

/* outputs */
static Cand g_cand[MAX_CANDS];
static int g_ncand;
static Cand g_raw[MAX_RAW];
static int g_nraw;
static char g_code[MAX_CODES][MAX_CODE_LEN];
static int g_ncode;
static jchar g_comp[MAX_TEXT];
static int g_complen;
static int g_compIn[MAX_TEXT + 1];
static jchar g_commit[MAX_TEXT];
static int g_commitLen;
static int g_hasCommit;
static int g_assoc;
static char g_lastPy[MAX_TEXT];
static int g_page, g_pageSize;
static jchar g_pendingWord[MAX_WORD];
static int g_pendingWl;
static char g_pendingPy[MAX_PY];

static int g_params[32];
static char g_builtinDir[1024], g_privateDir[1024];

/* ---------------------------------------------------------------- text helpers */

static int utf8_to_u16(const char *s, int n, jchar *out, int cap)
{
    int i = 0, k = 0;
    if (n < 0) n = (int) strlen(s);
    while (i < n && k < cap) {
        unsigned char c = (unsigned char) s[i];
        unsigned int cp;
        if (c < 0x80) { cp = c; i += 1; }
        else if ((c & 0xE0) == 0xC0 && i + 1 < n) {
            cp = ((c & 0x1F) << 6) | (s[i + 1] & 0x3F); i += 2;
        } else if ((c & 0xF0) == 0xE0 && i + 2 < n) {
            cp = ((c & 0x0F) << 12) | ((s[i + 1] & 0x3F) << 6) | (s[i + 2] & 0x3F); i += 3;
        } else { i += 1; continue; }
        out[k++] = (jchar) cp;
    }
    return k;
}

static int u16_to_utf8(const jchar *w, int wl, char *out, int cap)
{
    int k = 0, i;
    for (i = 0; i < wl; i++) {
        unsigned int c = w[i];
        if (c < 0x80) { if (k + 1 >= cap) break; out[k++] = (char) c; }
        else if (c < 0x800) {
            if (k + 2 >= cap) break;
            out[k++] = (char) (0xC0 | (c >> 6)); out[k++] = (char) (0x80 | (c & 0x3F));
        } else {
            if (k + 3 >= cap) break;
            out[k++] = (char) (0xE0 | (c >> 12)); out[k++] = (char) (0x80 | ((c >> 6) & 0x3F));
            out[k++] = (char) (0x80 | (c & 0x3F));
        }
    }
    out[k] = 0;
    return k;
}

static char t9_digit(char c)
{
    static const char *map = "22233344455566677778889999";
    if (c >= 'a' && c <= 'z') return map[c - 'a'];
    return c;
}

static jchar to_trad(jchar c)
{
    int i;
    for (i = 0; i < g_ntrad; i++) if (g_tradFrom[i] == c) return g_tradTo[i];
    return c;
}

/* Copies text out, converting it to traditional characters when IME_PARAM_ENABLE_CHT is set. */
static void put_text(jchar *dst, const jchar *src, int n)
{
    int i;
    for (i = 0; i < n; i++) dst[i] = g_params[PARAM_ENABLE_CHT] ? to_trad(src[i]) : src[i];
}

/* ---------------------------------------------------------------- pinyin syllables */

static int is_syllable(const char *s, int n)
{
    int i;
    for (i = 0; i < N_ELEMS(SYLLABLES); i++)
        if ((int) strlen(SYLLABLES[i]) == n && strncmp(SYLLABLES[i], s, n) == 0) return 1;
    return 0;
}

static int is_syllable_prefix(const char *s, int n)
{
    int i;
    for (i = 0; i < N_ELEMS(SYLLABLES); i++)
        if (strncmp(SYLLABLES[i], s, n) == 0) return 1;
    return 0;
}

/*
 * Splits the letters s[0..n) into syllables with the fewest costs: a syllable costs 1, the start
 * of a syllable 11, a letter that starts none 1001. Ties keep the longer first syllable
 * ("fangan" -> fang'an). Segment starts are offset by base.
 */
static int split_letters(const char *s, int n, int base, Seg *out, int max)
{
    int best[MAX_INPUT + 1], next[MAX_INPUT + 1], kind[MAX_INPUT + 1];
    int i, j, count = 0;
    best[n] = 0;
    for (i = n - 1; i >= 0; i--) {
        best[i] = 1 << 29;
        for (j = (i + 6 < n ? i + 6 : n); j > i; j--) {
            int cost, k;
            if (is_syllable(s + i, j - i)) { cost = 1; k = 1; }
            else if (is_syllable_prefix(s + i, j - i)) { cost = 11; k = 0; }
            else if (j == i + 1) { cost = 1001; k = 0; }
            else continue;
            if (cost + best[j] < best[i]) { best[i] = cost + best[j]; next[i] = j; kind[i] = k; }
        }
    }
    for (i = 0; i < n && count < max; i = next[i]) {
        out[count].start = base + i;
        out[count].len = next[i] - i;
        out[count].complete = kind[i];
        out[count].text = s + i;
        out[count].tlen = next[i] - i;
        count++;
    }
    return count;
}

/* ---------------------------------------------------------------- double pinyin */

/*
 * The published double pinyin schemes as the served package fcitx-pinyin gives them in
 * /usr/share/fcitx/pinyin/sp.dat: the zero-initial key ('*': the final's own first letter), the
 * keys of zh, ch and sh, and the key of each final that isn't typed as itself. The ids are those
 * the settings screen stores (SettingManager.getDoubleInputType). The app's own scheme (2) is not
 * published: the stand-in has no table for it and reads its keys as full pinyin.
 */
static const struct { int id; char zero; const char *initials, *finals; } SP_SCHEMES[] = {
    {4, 'o', "ch=i sh=u zh=v", "ai=l an=j ang=h ao=k ei=z en=f eng=g er=r ia=w ian=m iang=d "
        "iao=c ie=x in=n ing=y iong=s iu=q ng=g ong=s ou=b ua=w uai=y uan=r uang=d ue=t ui=v "
        "un=p ve=t uo=o"},
    {5, 'o', "ch=e sh=v zh=a", "ei=q ian=w er=r iu=r iang=t uang=t ing=y uo=o uan=p ong=s "
        "iong=s ia=d ua=d en=f eng=g ang=h an=j ao=k ai=l iao=z ie=x in=c uai=c ou=b un=n ue=m "
        "ve=m ui=m"},
    {6, 'o', "ch=i sh=u zh=v", "ai=l an=j ang=h ao=k ei=z en=f eng=g er=r ia=w ian=m iang=d "
        "iao=c ie=x in=n ing=; iong=s iu=q ong=s ou=b ua=w uai=y uan=r uang=d ue=t ui=v un=p "
        "uo=o ve=v v=y"},
    {7, 'o', "ch=u sh=i zh=v", "er=q ing=q ei=w en=r eng=t iong=y ong=y uo=o ou=p ai=s ao=d "
        "an=f ang=g iang=h uang=h ian=j iao=k in=l un=z uai=x ue=x ve=x uan=c ui=v ia=b ua=b "
        "iu=n ie=m"},
    {8, '*', "ch=i sh=u zh=v", "ai=d an=j ang=h ao=c ei=w en=f eng=g ia=x ian=m iang=l iao=n "
        "ie=p in=b ing=k iong=s iu=q ng=g ong=s ou=z ua=x uai=k uan=r uang=l ue=t ui=v un=y "
        "uo=o"},
    {9, 'o', "ch=a sh=i zh=u", "ao=q en=w an=r eng=t in=y uai=y uo=o ai=p ang=s ie=d ian=f "
        "iang=g uang=g iong=h ong=h er=j iu=j ei=k uan=l ing=; ou=z ia=x ua=x iao=b ue=n ve=n "
        "ui=n un=m"},
};

static int g_sp = -1; /* the selected scheme in SP_SCHEMES, or -1 */
static char g_spText[MAX_INPUT][8];

static int is_pinyin(void);
static int is_sp(void) { return is_pinyin() && g_keyboard == 4 && g_sp >= 0; }

/* Spells a key pair, or a lone first key, as pinyin into out; 1 when it is a whole syllable. */
static int sp_syllable(const char *keys, int n, char *out)
{
    const char *p, *initials = SP_SCHEMES[g_sp].initials, *finals = SP_SCHEMES[g_sp].finals;
    char zero = SP_SCHEMES[g_sp].zero, fin[8][8];
    int nf = 0, i;
    snprintf(out, 8, "%c", keys[0]);
    for (p = initials; (p = strchr(p, '=')) != NULL; p++)
        if (p[1] == keys[0]) { snprintf(out, 8, "%.2s", p - 2); break; }
    if (n < 2) return 0;
    /* the finals of the second key: those the table gives it, then the key itself */
    for (p = finals; (p = strchr(p, '=')) != NULL && nf < 7; p++)
        if (p[1] == keys[1]) {
            const char *f = p;
            while (f > finals && f[-1] != ' ') f--;
            snprintf(fin[nf++], 8, "%.*s", (int) (p - f), f);
        }
    if (strchr("aeiouv", keys[1])) snprintf(fin[nf++], 8, "%c", keys[1]);
    if (keys[0] == zero || (zero == '*' && strchr("aeo", keys[0]))) {
        /* no initial: ai, an, ao, ei, en, er, ou typed as they are, else the final alone */
        snprintf(out, 8, "%.2s", keys);
        if (zero == '*' && is_syllable(out, 2)) return 1;
        for (i = 0; i < nf; i++)
            if ((zero != '*' || fin[i][0] == keys[0]) && is_syllable(fin[i], (int) strlen(fin[i]))) {
                snprintf(out, 8, "%s", fin[i]);
                return 1;
            }
        return 0;
    }
    for (i = 0; i < nf; i++) {
        char syl[16];
        snprintf(syl, sizeof(syl), "%.2s%.7s", out, fin[i]);
        if (is_syllable(syl, (int) strlen(syl))) {
            snprintf(out, 8, "%.7s", syl);
            return 1;
        }
    }
    snprintf(out, 8, "%.2s", keys);
    return 0;
}

/* Cuts double pinyin keys into pairs, each spelling one syllable. */
static int split_sp(const char *s, int n, int base, Seg *out, int max)
{
    int count = 0, i;
    for (i = 0; i < n && count < max; i += 2, count++) {
        out[count].start = base + i;
        out[count].len = i + 1 < n ? 2 : 1;
        out[count].complete = sp_syllable(s + i, out[count].len, g_spText[base + i]);
        out[count].text = g_spText[base + i];
        out[count].tlen = (int) strlen(out[count].text);
    }
    return count;
}

/* Splits the unconverted input (apostrophes end a syllable). */
static int split_input(Seg *out, int max)
{
    int count = 0, i = g_consumed;
    while (i < g_inlen && count < max) {
        int j = i;
        if (g_in[i] == '\'') { i++; continue; }
        while (j < g_inlen && g_in[j] != '\'') j++;
        count += (is_sp() ? split_sp : split_letters)(g_in + i, j - i, i, out + count, max - count);
        i = j;
    }
    return count;
}

/* ---------------------------------------------------------------- dictionary */

static Entry *add_entry(const char *pinyin, const jchar *w, int wl, int type, int freq)
{
    Entry *e;
    char letters[MAX_PY];
    int n = 0, i, hasSep = 0;
    if (g_nent >= MAX_ENTRIES || wl <= 0) return NULL;
    e = &g_ent[g_nent];
    memset(e, 0, sizeof(*e));
    if (wl > MAX_WORD) wl = MAX_WORD;
    memcpy(e->w, w, wl * sizeof(jchar));
    e->wl = wl;
    e->type = type;
    e->freq = freq;
    e->order = g_nent;
    for (i = 0; pinyin && pinyin[i] && n < MAX_PY - 1; i++) {
        char c = (char) tolower((unsigned char) pinyin[i]);
        if (c >= 'a' && c <= 'z') letters[n++] = c;
        else if (c == '\'') hasSep = 1;
    }
    letters[n] = 0;
    memcpy(e->letters, letters, n + 1);
    for (i = 0; i < n; i++) e->digits[i] = t9_digit(letters[i]);
    e->digits[n] = 0;
    if (n > 0) {
        if (hasSep) {
            /* syllables as given */
            int k = 0;
            e->soff[0] = 0;
            for (i = 0; pinyin[i] && e->nsyl < MAX_SYL; i++) {
                char c = (char) tolower((unsigned char) pinyin[i]);
                if (c >= 'a' && c <= 'z') k++;
                else if (c == '\'' && k > e->soff[e->nsyl]) e->soff[++e->nsyl] = (unsigned char) k;
            }
            if (k > e->soff[e->nsyl] && e->nsyl < MAX_SYL) e->soff[++e->nsyl] = (unsigned char) k;
        } else {
            Seg segs[MAX_SYL];
            int ns = split_letters(letters, n < MAX_INPUT ? n : MAX_INPUT, 0, segs, MAX_SYL);
            for (i = 0; i < ns; i++) e->soff[i] = (unsigned char) segs[i].start;
            e->soff[ns] = (unsigned char) (ns > 0 ? segs[ns - 1].start + segs[ns - 1].len : 0);
            e->nsyl = ns;
        }
        /* py: syllables joined by ' */
        {
            int k = 0, s;
            for (s = 0; s < e->nsyl; s++) {
                if (s > 0) e->py[k++] = '\'';
                memcpy(e->py + k, letters + e->soff[s], e->soff[s + 1] - e->soff[s]);
                k += e->soff[s + 1] - e->soff[s];
            }
            e->py[k] = 0;
        }
    }
    g_nent++;
    return e;
}

static void load_tables(void)
{
    int i;
    g_nent = 0;
    for (i = 0; i < N_ELEMS(PINYIN_WORDS); i++) {
        const char *p = PINYIN_WORDS[i][1];
        while (*p) {
            const char *q = strchr(p, ' ');
            int len = q ? (int) (q - p) : (int) strlen(p);
            jchar w[MAX_WORD];
            int wl = utf8_to_u16(p, len, w, MAX_WORD);
            add_entry(PINYIN_WORDS[i][0], w, wl, T_SYS, 0);
            p += len;
            while (*p == ' ') p++;
        }
    }
    g_nstroke = 0;
    for (i = 0; i < N_ELEMS(STROKE_CHARS); i++) {
        jchar w[16];
        int n = utf8_to_u16(STROKE_CHARS[i][1], -1, w, 16), k;
        for (k = 0; k < n && g_nstroke < N_ELEMS(g_strokeChar); k++) {
            if (w[k] == ' ') continue;
            g_strokeChar[g_nstroke] = w[k];
            strncpy(g_strokeCode[g_nstroke], STROKE_CHARS[i][0], MAX_CODE_LEN - 1);
            g_nstroke++;
        }
    }
    {
        jchar pairs[512];
        int n = utf8_to_u16(TRADITIONAL_PAIRS, -1, pairs, 512);
        g_ntrad = 0;
        for (i = 0; i + 1 < n && g_ntrad < N_ELEMS(g_tradFrom); i += 2) {
            g_tradFrom[g_ntrad] = pairs[i];
            g_tradTo[g_ntrad] = pairs[i + 1];
            g_ntrad++;
        }
    }
}

/* Pinyin of a text, character by character from the built-in table ("" if one is unknown). */
static void text_pinyin(const jchar *w, int wl, char *out, int cap)
{
    int i, j, k = 0;
    out[0] = 0;
    for (i = 0; i < wl; i++) {
        const char *py = NULL;
        for (j = 0; j < g_nent; j++)
            if (g_ent[j].type == T_SYS && g_ent[j].wl == 1 && g_ent[j].w[0] == w[i]) {
                py = g_ent[j].py;
                break;
            }
        if (py == NULL || k + (int) strlen(py) + 2 >= cap) { out[0] = 0; return; }
        if (k > 0) out[k++] = '\'';
        strcpy(out + k, py);
        k += (int) strlen(py);
    }
}

static void drop_entries_of_type(int type)
{
    int i, k = 0;
    for (i = 0; i < g_nent; i++) {
        if (g_ent[i].type == type || g_ent[i].type == T_NONE) continue;
        if (k != i) g_ent[k] = g_ent[i];
        k++;
    }
    g_nent = k;
}

static Entry *find_entry(const jchar *w, int wl, const char *letters, int type)
{
    int i;
    for (i = 0; i < g_nent; i++) {
        Entry *e = &g_ent[i];
        if (e->type == type && e->wl == wl && memcmp(e->w, w, wl * sizeof(jchar)) == 0
                && strcmp(e->letters, letters) == 0)
            return e;
    }
    return NULL;
}

/* Adds a learned word, or counts it once more if it is known. */
static int learn(const char *pinyin, const jchar *w, int wl, int type)
{
    char letters[MAX_PY];
    int i, n = 0;
    Entry *e;
    if (wl <= 0 || wl > MAX_WORD) return 0;
    for (i = 0; pinyin && pinyin[i] && n < MAX_PY - 1; i++)
        if (isalpha((unsigned char) pinyin[i])) letters[n++] = (char) tolower((unsigned char) pinyin[i]);
    letters[n] = 0;
    e = find_entry(w, wl, letters, type);
    if (e != NULL) {
        e->freq++;
        return 1;
    }
    return add_entry(pinyin, w, wl, type, 1) != NULL;
}

static void join_path(char *out, int cap, const char *dir, const char *name)
{
    size_t n = strlen(dir);
    snprintf(out, cap, "%s%s%s", dir, (n > 0 && dir[n - 1] == '/') ? "" : "/", name);
}

static void make_dirs(const char *path)
{
    char tmp[1024];
    char *p;
    snprintf(tmp, sizeof(tmp), "%s", path);
    for (p = tmp + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(tmp, 0700);
            *p = '/';
        }
    }
    mkdir(tmp, 0700);
}

static void load_dict(const char *dir, const char *name, int type)
{
    char path[1100], line[1024];
    FILE *f;
    if (dir[0] == 0) return;
    join_path(path, sizeof(path), dir, name);
    f = fopen(path, "r");
    if (f == NULL) return;
    while (fgets(line, sizeof(line), f)) {
        char *py = line, *word, *freq;
        jchar w[MAX_WORD];
        int wl;
        Entry *e;
        if (line[0] == '#' || line[0] == '\n') continue;
        word = strchr(py, '\t');
        if (word == NULL) continue;
        *word++ = 0;
        freq = strchr(word, '\t');
        if (freq) *freq++ = 0;
        else word[strcspn(word, "\r\n")] = 0;
        wl = utf8_to_u16(word, -1, w, MAX_WORD);
        e = add_entry(py, w, wl, type, freq ? atoi(freq) : 0);
        (void) e;
    }
    fclose(f);
}

static void save_dict(const char *dir, const char *name, int type)
{
    char path[1100], tmp[1200], word[MAX_WORD * 3 + 1];
    FILE *f;
    int i;
    if (dir[0] == 0) return;
    make_dirs(dir);
    join_path(path, sizeof(path), dir, name);
    snprintf(tmp, sizeof(tmp), "%s.tmp", path);
    f = fopen(tmp, "w");
    if (f == NULL) return;
    fprintf(f, "# words of the input-engine stand-in: pinyin<TAB>word<TAB>frequency\n");
    for (i = 0; i < g_nent; i++) {
        if (g_ent[i].type != type) continue;
        u16_to_utf8(g_ent[i].w, g_ent[i].wl, word, sizeof(word));
        fprintf(f, "%s\t%s\t%d\n", g_ent[i].py, word, g_ent[i].freq);
    }
    fclose(f);
    rename(tmp, path);
}

static void save_user_dicts(void)
{
    save_dict(g_builtinDir, "sgim_usr.bin", T_USER);
    save_dict(g_builtinDir, "sgim_cm.bin", T_CONTACTS);
}

static void load_user_dicts(void)
{
    drop_entries_of_type(T_USER);
    drop_entries_of_type(T_CONTACTS);
    drop_entries_of_type(T_CELL);
    load_dict(g_builtinDir, "sgim_usr.bin", T_USER);
    load_dict(g_builtinDir, "sgim_cm.bin", T_CONTACTS);
    load_dict(g_builtinDir, "sgim_ex.bin", T_CELL);
    load_dict(g_privateDir, "sgim_cell.bin", T_CELL);
}

/* ---------------------------------------------------------------- candidates */

static int is_pinyin(void) { return !g_digitMode && g_imeType == 2; }
static int is_t9(void) { return is_pinyin() && (g_keyboard == 1 || g_keyboard == 5); }
static int is_english(void) { return !g_digitMode && g_imeType == 1; }
static int is_stroke(void) { return !g_digitMode && g_imeType == 3; }

static long dict_score(const Entry *e)
{
    switch (e->type) {
        case T_USER:
        case T_CONTACTS:
            return 6000 + (e->freq < 3999 ? e->freq : 3999);
        case T_CELL:
            return 5000;
        default:
            return 4999 - (e->order < 4999 ? e->order : 4999);
    }
}

static void raw_add(const jchar *w, int wl, int consume, const char *py, int type, int entry,
        long score)
{
    Cand *c;
    if (g_nraw >= MAX_RAW || wl <= 0) return;
    c = &g_raw[g_nraw];
    if (wl > MAX_WORD) wl = MAX_WORD;
    memcpy(c->w, w, wl * sizeof(jchar));
    c->wl = wl;
    c->consume = consume;
    snprintf(c->py, sizeof(c->py), "%s", py ? py : "");
    c->type = type;
    c->entry = entry;
    c->score = score;
    c->seq = g_nraw;
    g_nraw++;
}

static int cand_cmp(const void *a, const void *b)
{
    const Cand *x = (const Cand *) a, *y = (const Cand *) b;
    if (x->score != y->score) return x->score > y->score ? -1 : 1;
    return x->seq - y->seq;
}

/* Sorts the raw list best first and keeps one copy of each text. */
static void raw_finish(void)
{
    int i, j;
    qsort(g_raw, g_nraw, sizeof(Cand), cand_cmp);
    g_ncand = 0;
    for (i = 0; i < g_nraw && g_ncand < MAX_CANDS; i++) {
        int dup = 0;
        for (j = 0; j < g_ncand && !dup; j++)
            dup = g_cand[j].wl == g_raw[i].wl && g_cand[j].consume == g_raw[i].consume
                    && memcmp(g_cand[j].w, g_raw[i].w, g_raw[i].wl * sizeof(jchar)) == 0;
        if (!dup) g_cand[g_ncand++] = g_raw[i];
    }
    g_nraw = 0;
}

/* Appends a composing char; before/after are the input indexes at its left and right edges. */
static void comp_add(jchar c, int before, int after)
{
    if (g_complen >= MAX_TEXT) return;
    g_compIn[g_complen] = before;
    g_comp[g_complen++] = c;
    g_compIn[g_complen] = after;
}

static void comp_start(void)
{
    int i;
    g_complen = 0;
    for (i = 0; i < g_chosenLen; i++) comp_add(g_chosen[i], g_consumed, g_consumed);
    g_compIn[g_complen] = g_consumed;
}

/*
 * The fuzzy pairs of IME_PARAM_FUZZY, bit by bit as the fuzzy settings screen stores them
 * (pref_fuzzy_status): initials z/zh, c/ch, s/sh, n/l, h/f, r/l, k/g, then finals ang/an,
 * eng/en, ing/in, iang/ian, uang/uan.
 */
static const char *const FUZZY_PAIRS[][2] = {
    {"z", "zh"}, {"c", "ch"}, {"s", "sh"}, {"n", "l"}, {"h", "f"}, {"r", "l"}, {"k", "g"},
    {"ang", "an"}, {"eng", "en"}, {"ing", "in"}, {"iang", "ian"}, {"uang", "uan"},
};

/* Adds to alt the spellings the enabled pairs give part (pairs from first to last); returns the count. */
static int fuzzy_alts(const char *part, int first, int last, char alt[][8], int n)
{
    int b;
    for (b = first; b < last && n < 4; b++) {
        if (!(g_params[PARAM_FUZZY] & (1 << b))) continue;
        if (strcmp(part, FUZZY_PAIRS[b][0]) == 0) snprintf(alt[n++], 8, "%s", FUZZY_PAIRS[b][1]);
        else if (strcmp(part, FUZZY_PAIRS[b][1]) == 0) snprintf(alt[n++], 8, "%s", FUZZY_PAIRS[b][0]);
    }
    return n;
}

/*
 * How the typed syllable t[0..tl) spells the syllable syl[0..sl): 2 in full, 1 as its start, 3 in
 * full or as its start after the enabled fuzzy pairs swap its initial or final, 0 not at all.
 */
static int syllable_match(const char *t, int tl, const char *syl, int sl)
{
    char ini[4][8], fin[4][8];
    int ni = 1, nf = 1, il, a, b;
    if (tl <= sl && strncmp(t, syl, tl) == 0) return tl == sl ? 2 : 1;
    if (g_params[PARAM_FUZZY] == 0 || tl > 6) return 0;
    il = (tl >= 2 && t[1] == 'h' && strchr("zcs", t[0])) ? 2 : (strchr("aeiouv", t[0]) ? 0 : 1);
    snprintf(ini[0], 8, "%.*s", il, t);
    snprintf(fin[0], 8, "%.*s", tl - il, t + il);
    ni = fuzzy_alts(ini[0], 0, 7, ini, ni);
    nf = fuzzy_alts(fin[0], 7, 12, fin, nf);
    for (a = 0; a < ni; a++)
        for (b = 0; b < nf; b++) {
            char v[16];
            int vl = snprintf(v, sizeof(v), "%s%s", ini[a], fin[b]);
            if ((a > 0 || b > 0) && vl <= sl && strncmp(v, syl, vl) == 0) return 3;
        }
    return 0;
}

/* The QWERTY keys beside each letter, for IME_PARAM_CORRECT. */
static const char *const NEIGHBOUR_KEYS[26] = {
    "qwsz", "vghn", "xdfv", "serfcx", "wrsd", "drtgvc", "ftyhbv", "gyujnb", "ujko", "huikmn",
    "jiolm", "kop", "njk", "bhjm", "iklp", "ol", "wa", "edft", "awedxz", "rfgy", "yhji",
    "cfgb", "qase", "zsdc", "tghu", "asx",
};

/*
 * Neighbour-key correction: the words spelt by the unconverted input with one letter changed to
 * a key beside it, offered first, since nothing spells the input as typed.
 */
static void add_corrections(void)
{
    char typed[MAX_INPUT + 1], fixed[MAX_INPUT + 1];
    int n = 0, i, j, k;
    for (i = g_consumed; i < g_inlen; i++) if (g_in[i] != '\'') typed[n++] = g_in[i];
    typed[n] = 0;
    for (i = 0; i < n; i++) {
        const char *keys;
        if (typed[i] < 'a' || typed[i] > 'z') continue;
        for (keys = NEIGHBOUR_KEYS[typed[i] - 'a']; *keys; keys++) {
            memcpy(fixed, typed, n + 1);
            fixed[i] = *keys;
            for (j = 0; j < g_nent; j++) {
                Entry *e = &g_ent[j];
                if (e->type == T_NONE || e->nsyl == 0 || strcmp(e->letters, fixed) != 0) continue;
                k = g_inlen - g_consumed;
                raw_add(e->w, e->wl, k, e->py, e->type, j, 100000000L + dict_score(e));
            }
        }
    }
}

/*
 * Hybrid input: the English word the unconverted input spells, after the words that spell it
 * all; returns 1 if there is one.
 */
static int add_english_word(int nseg)
{
    int n = g_inlen - g_consumed, i, k, found = 0;
    jchar w[MAX_WORD];
    if (g_npick > 0 || n > MAX_WORD || memchr(g_in + g_consumed, '\'', n)) return 0;
    for (i = 0; i < N_ELEMS(ENGLISH_WORDS); i++) {
        if ((int) strlen(ENGLISH_WORDS[i]) != n || strncmp(ENGLISH_WORDS[i], g_in + g_consumed, n) != 0)
            continue;
        for (k = 0; k < n; k++) w[k] = (jchar) ENGLISH_WORDS[i][k];
        raw_add(w, n, n, "", T_SYS, -1, nseg * 1000000L);
        found = 1;
    }
    return found;
}

static void compute_qwerty_pinyin(void)
{
    Seg segs[MAX_INPUT];
    int nseg = split_input(segs, MAX_INPUT), i, s, whole = 0;
    comp_start();
    for (s = 0; s < nseg; s++) {
        int at = segs[s].start;
        if (s > 0 && g_in[at - 1] == '\'') comp_add('\'', at - 1, at);
        else if (s > 0) comp_add('\'', at, at);
        for (i = 0; i < segs[s].tlen; i++) {
            int n = segs[s].len;
            comp_add(segs[s].text[i], at + (i < n ? i : n), at + (i + 1 < n ? i + 1 : n));
        }
    }
    if (g_inlen > g_consumed && g_in[g_inlen - 1] == '\'') comp_add('\'', g_inlen - 1, g_inlen);
    if (nseg == 0) return;
    for (i = 0; i < g_nent; i++) {
        Entry *e = &g_ent[i];
        int k, exact = 0, ok = 1, consume;
        if (e->type == T_NONE || e->nsyl == 0 || e->nsyl > nseg) continue;
        for (k = 0; k < e->nsyl && ok; k++) {
            int sl = e->soff[k + 1] - e->soff[k];
            ok = syllable_match(segs[k].text, segs[k].tlen, e->letters + e->soff[k], sl);
            if (ok == 2) exact++;
        }
        if (!ok) continue;
        k = e->nsyl;
        consume = (k == nseg) ? g_inlen - g_consumed : segs[k - 1].start + segs[k - 1].len - g_consumed;
        whole |= consume == g_inlen - g_consumed;
        raw_add(e->w, e->wl, consume, e->py, e->type, i,
                k * 1000000L + exact * 10000L + dict_score(e));
    }
    if (g_params[PARAM_HYBRID] && !is_sp()) whole |= add_english_word(nseg);
    if (g_params[PARAM_CORRECT] && !is_sp() && !whole) add_corrections();
    raw_finish();
}

static void compute_t9_pinyin(void)
{
    const char *r = g_in + g_consumed;
    int rl = g_inlen - g_consumed, i;
    const char *filter = NULL;
    comp_start();
    g_ncode = 0;
    if (rl <= 0) return;
    /* spellings of the first syllable: whole syllables first, longest first, then letters */
    {
        int len;
        for (len = 6; len >= 1; len--)
            for (i = 0; i < N_ELEMS(SYLLABLES) && g_ncode < MAX_CODES; i++) {
                const char *syl = SYLLABLES[i];
                int k, ok = (int) strlen(syl) == len && len <= rl;
                for (k = 0; ok && k < len; k++) ok = t9_digit(syl[k]) == r[k];
                if (ok) snprintf(g_code[g_ncode++], MAX_CODE_LEN, "%s", syl);
            }
        for (i = 0; i < 26 && g_ncode < MAX_CODES; i++) {
            int k, dup = 0;
            if (t9_digit((char) ('a' + i)) != r[0]) continue;
            for (k = 0; k < g_ncode && !dup; k++) dup = g_code[k][0] == 'a' + i && g_code[k][1] == 0;
            if (!dup) { g_code[g_ncode][0] = (char) ('a' + i); g_code[g_ncode][1] = 0; g_ncode++; }
        }
    }
    if (g_filter > 0 && g_filter <= g_ncode) filter = g_code[g_filter - 1];
    for (i = 0; i < g_nent; i++) {
        Entry *e = &g_ent[i];
        int dl = (int) strlen(e->digits);
        long score;
        int consume;
        if (e->type == T_NONE || dl == 0) continue;
        if (filter != NULL) {
            size_t fl = strlen(filter);
            if (strncmp(e->letters, filter, fl) != 0 || (size_t) (e->soff[1] - e->soff[0]) < fl) continue;
        }
        if (dl == rl && strncmp(e->digits, r, rl) == 0) { score = 3000000L; consume = rl; }
        else if (dl > rl && strncmp(e->digits, r, rl) == 0) { score = 2000000L - (dl - rl) * 100; consume = rl; }
        else if (dl < rl && strncmp(e->digits, r, dl) == 0) { score = 1000000L + dl * 10000L; consume = dl; }
        else continue;
        raw_add(e->w, e->wl, consume, e->py, e->type, i, score + dict_score(e));
    }
    raw_finish();
    /* the spelling of the best word goes first */
    if (filter == NULL && g_ncand > 0 && g_cand[0].entry >= 0) {
        const Entry *e = &g_ent[g_cand[0].entry];
        int sl = e->soff[1] - e->soff[0];
        for (i = 1; i < g_ncode; i++)
            if ((int) strlen(g_code[i]) == sl && strncmp(g_code[i], e->letters, sl) == 0) {
                char first[MAX_CODE_LEN];
                memcpy(first, g_code[i], MAX_CODE_LEN);
                memmove(g_code[1], g_code[0], i * MAX_CODE_LEN);
                memcpy(g_code[0], first, MAX_CODE_LEN);
                break;
            }
    }
    /* composing: the spelling of the best full match, else the chosen spelling and the digits */
    if (g_ncand > 0 && g_cand[0].consume == rl && g_cand[0].entry >= 0) {
        const Entry *e = &g_ent[g_cand[0].entry];
        int k = 0, s;
        for (s = 0; s < e->nsyl && k < rl; s++) {
            int j;
            if (s > 0) comp_add('\'', g_consumed + k, g_consumed + k);
            for (j = e->soff[s]; j < e->soff[s + 1] && k < rl; j++, k++)
                comp_add(e->letters[j], g_consumed + k, g_consumed + k + 1);
        }
    } else {
        const char *sp = filter ? filter : (g_ncode > 0 ? g_code[0] : "");
        int k = 0;
        for (; sp[k] && k < rl; k++) comp_add(sp[k], g_consumed + k, g_consumed + k + 1);
        if (k < rl && k > 0) comp_add('\'', g_consumed + k, g_consumed + k);
        for (; k < rl; k++) comp_add(r[k], g_consumed + k, g_consumed + k + 1);
    }
}

static void compute_english(void)
{
    jchar typed[MAX_INPUT];
    int i, k, allUpper = g_inlen > 1;
    comp_start();
    for (i = 0; i < g_inlen; i++) {
        typed[i] = (jchar) g_in[i];
        comp_add(typed[i], i, i + 1);
        if (!isupper((unsigned char) g_in[i])) allUpper = 0;
    }
    if (g_inlen == 0) return;
    raw_add(typed, g_inlen, g_inlen, "", T_SYS, -1, 1000000L);
    for (i = 0; i < N_ELEMS(ENGLISH_WORDS); i++) {
        const char *word = ENGLISH_WORDS[i];
        int wl = (int) strlen(word);
        jchar w[MAX_WORD];
        if (wl <= g_inlen || wl > MAX_WORD || strncasecmp(word, g_in, g_inlen) != 0) continue;
        for (k = 0; k < wl; k++) {
            char c = word[k];
            if (allUpper || (k == 0 && isupper((unsigned char) g_in[0]))) c = (char) toupper((unsigned char) c);
            else if (k < g_inlen) c = g_in[k];
            w[k] = (jchar) c;
        }
        raw_add(w, wl, g_inlen, "", T_SYS, -1, 1000L - i);
    }
    raw_finish();
}

static int stroke_match(const char *code, const char *in, int n)
{
    int k;
    if ((int) strlen(code) < n) return 0;
    for (k = 0; k < n; k++)
        if (in[k] != '6' && in[k] != code[k]) return 0;
    return 1;
}

static void compute_stroke(void)
{
    static const char *const glyphs[] = {"一", "丨", "丿", "丶", "乛", "*"};
    int i;
    comp_start();
    for (i = 0; i < g_inlen; i++) {
        jchar g[2];
        if (g_in[i] >= '1' && g_in[i] <= '6') {
            utf8_to_u16(glyphs[g_in[i] - '1'], -1, g, 2);
            comp_add(g[0], i, i + 1);
        } else {
            comp_add((jchar) g_in[i], i, i + 1);
        }
    }
    if (g_inlen == 0) return;
    for (i = 0; i < g_nstroke; i++) {
        int cl = (int) strlen(g_strokeCode[i]);
        if (!stroke_match(g_strokeCode[i], g_in, g_inlen)) continue;
        raw_add(&g_strokeChar[i], 1, g_inlen, "", T_SYS, -1,
                (cl == g_inlen ? 2000000L : 1000000L - (cl - g_inlen) * 1000L) - i);
    }
    raw_finish();
}

static void compute_digits(void)
{
    jchar typed[MAX_INPUT];
    int i;
    comp_start();
    for (i = 0; i < g_inlen; i++) {
        typed[i] = (jchar) g_in[i];
        comp_add(typed[i], i, i + 1);
    }
    if (g_inlen > 0) raw_add(typed, g_inlen, g_inlen, "", T_SYS, -1, 1);
    raw_finish();
}

/* Recomputes composing text and candidates from the input; the word page starts over. */
static void recompute(void)
{
    g_page = 0;
    if (g_assoc && g_inlen == 0) return;
    g_assoc = 0;
    g_ncand = 0;
    g_ncode = 0;
    g_nraw = 0;
    g_complen = 0;
    if (g_inlen == 0 && g_chosenLen == 0) return;
    if (g_digitMode) compute_digits();
    else if (is_t9()) compute_t9_pinyin();
    else if (is_pinyin()) compute_qwerty_pinyin();
    else if (is_english()) compute_english();
    else if (is_stroke()) compute_stroke();
    else compute_digits();
}

static int cur_status(void)
{
    int st = 0;
    if (g_inlen > 0 || g_chosenLen > 0) st |= ST_COMPOSING;
    if (g_ncand > 0) st |= ST_WORD | ST_FIRST_PAGE;
    if (g_ncode > 0) st |= ST_CODE;
    return st;
}

static void clear_input(void)
{
    g_inlen = 0;
    g_in[0] = 0;
    g_consumed = 0;
    g_npick = 0;
    g_chosenLen = 0;
    g_chosenPy[0] = 0;
    g_filter = 0;
    g_cursor = -1;
    g_complen = 0;
    g_ncand = 0;
    g_ncode = 0;
    g_page = 0;
    g_assoc = 0;
}

/* Next-word candidates after a commit: the rest of words that begin with its last character. */
static int build_assoc(const jchar *w, int wl)
{
    int i;
    if (wl <= 0) return 0;
    g_nraw = 0;
    for (i = 0; i < g_nent; i++) {
        Entry *e = &g_ent[i];
        if (e->type == T_NONE || e->wl < 2 || e->w[0] != w[wl - 1]) continue;
        raw_add(e->w + 1, e->wl - 1, 0, "", e->type, i, dict_score(e));
    }
    raw_finish();
    g_assoc = g_ncand > 0;
    g_page = 0;
    return g_ncand;
}

static int commit(const jchar *w, int wl, const char *py)
{
    if (wl > MAX_TEXT) wl = MAX_TEXT;
    memcpy(g_commit, w, wl * sizeof(jchar));
    g_commitLen = wl;
    g_hasCommit = 1;
    snprintf(g_lastPy, sizeof(g_lastPy), "%s", py ? py : "");
    if (py != NULL && py[0] != 0 && wl <= MAX_WORD) {
        memcpy(g_pendingWord, w, wl * sizeof(jchar));
        g_pendingWl = wl;
        snprintf(g_pendingPy, sizeof(g_pendingPy), "%s", py);
    }
    clear_input();
    if (g_params[PARAM_PREDICTION] != 0 && build_assoc(w, wl) > 0)
        return ST_COMMITTED | ST_WORD | ST_FIRST_PAGE;
    return ST_COMMITTED;
}

static int commit_raw(void)
{
    jchar w[MAX_INPUT];
    int i, n = 0;
    for (i = 0; i < g_inlen; i++) if (g_in[i] != '\'') w[n++] = (jchar) g_in[i];
    return commit(w, n, NULL);
}

static int pick(int index)
{
    Cand c;
    if (index < 0 || index >= g_ncand) return 0;
    c = g_cand[index];
    if (c.entry >= 0 && (c.type == T_USER || c.type == T_CONTACTS)) g_ent[c.entry].freq++;
    if (g_assoc || !is_pinyin()) return commit(c.w, c.wl, is_pinyin() ? c.py : NULL);
    if (g_npick < MAX_INPUT && g_chosenLen + c.wl <= MAX_TEXT) {
        size_t pl = strlen(g_chosenPy);
        g_picks[g_npick].wl = c.wl;
        g_picks[g_npick].consumed = g_consumed;
        g_picks[g_npick].pylen = (int) pl;
        g_npick++;
        memcpy(g_chosen + g_chosenLen, c.w, c.wl * sizeof(jchar));
        g_chosenLen += c.wl;
        snprintf(g_chosenPy + pl, sizeof(g_chosenPy) - pl, "%s%s", pl > 0 ? "'" : "", c.py);
    }
    g_consumed += c.consume;
    while (g_consumed < g_inlen && g_in[g_consumed] == '\'') g_consumed++;
    g_filter = 0;
    g_cursor = -1;
    if (g_consumed >= g_inlen) {
        jchar w[MAX_TEXT];
        char py[MAX_TEXT];
        int wl = g_chosenLen, learned = g_npick > 1;
        memcpy(w, g_chosen, wl * sizeof(jchar));
        snprintf(py, sizeof(py), "%s", g_chosenPy);
        if (learned) learn(py, w, wl, T_USER);
        return commit(w, wl, py);
    }
    recompute();
    return cur_status();
}

static void unpick(void)
{
    Pick *p;
    if (g_npick == 0) return;
    p = &g_picks[--g_npick];
    g_chosenLen -= p->wl;
    g_chosenPy[p->pylen] = 0;
    g_consumed = p->consumed;
}

/* Input index at composing position pos (where a key typed there goes). */
static int input_at(int pos)
{
    if (pos < 0 || pos >= g_complen) return g_inlen;
    if (pos <= g_chosenLen) return g_consumed;
    return g_compIn[pos];
}

/* Puts the cursor at the first composing position at input index inIndex (-1: the end). */
static void cursor_to_input(int inIndex)
{
    int p;
    g_cursor = -1;
    if (inIndex >= g_inlen) return;
    for (p = g_chosenLen; p < g_complen; p++)
        if (g_compIn[p] == inIndex) {
            g_cursor = p;
            return;
        }
}

static int insert_char(char c, int x, int y)
{
    int at;
    if (g_inlen >= MAX_INPUT) return cur_status() | ST_COMPOSING;
    at = g_cursor >= 0 ? input_at(g_cursor) : g_inlen;
    if (at < g_consumed) at = g_consumed;
    memmove(g_in + at + 1, g_in + at, g_inlen - at);
    memmove(g_x + at + 1, g_x + at, (g_inlen - at) * sizeof(short));
    memmove(g_y + at + 1, g_y + at, (g_inlen - at) * sizeof(short));
    g_in[at] = c;
    g_x[at] = (short) x;
    g_y[at] = (short) y;
    g_inlen++;
    g_in[g_inlen] = 0;
    g_assoc = 0;
    recompute();
    if (g_cursor >= 0) cursor_to_input(at + 1);
    return cur_status();
}

static int backspace(void)
{
    int at;
    if (g_assoc && g_inlen == 0) {
        g_assoc = 0;
        g_ncand = 0;
        return 0;
    }
    if (g_inlen == 0 && g_chosenLen == 0) return 0;
    at = g_cursor >= 0 ? input_at(g_cursor) : g_inlen;
    if (g_cursor >= 0 && g_cursor <= g_chosenLen) at = g_consumed;
    if (at <= g_consumed) {
        if (g_npick == 0) return cur_status();
        unpick();
        g_cursor = -1;
    } else {
        at--;
        memmove(g_in + at, g_in + at + 1, g_inlen - at - 1);
        memmove(g_x + at, g_x + at + 1, (g_inlen - at - 1) * sizeof(short));
        memmove(g_y + at, g_y + at + 1, (g_inlen - at - 1) * sizeof(short));
        g_inlen--;
        g_in[g_inlen] = 0;
    }
    if (g_inlen == g_consumed && g_npick == 0) clear_input();
    recompute();
    if (g_cursor >= 0) cursor_to_input(at);
    return cur_status() | ST_COMPOSING;
}

static int page_down(void)
{
    int st;
    if (g_pageSize <= 0 || (g_page + 1) * g_pageSize >= g_ncand) return ST_LAST_PAGE;
    g_page++;
    st = ST_WORD | ST_PAGE;
    if ((g_page + 1) * g_pageSize >= g_ncand) st |= ST_LAST_PAGE;
    return st;
}

static int page_up(void)
{
    int st;
    if (g_page <= 0) return ST_FIRST_PAGE;
    g_page--;
    st = ST_WORD | ST_PAGE;
    if (g_page == 0) st |= ST_FIRST_PAGE;
    return st;
}

static int handle_key(int key, int state, int x, int y)
{
    switch (key) {
        case -221:
            return 0;
        case -222:
            return page_down();
        case -223:
            return page_up();
        case -254:
            if ((state & 0xFFFF) == ST_COMPOSING) {
                int pos = (state >> 16) & 0xFFFF;
                g_cursor = pos < g_complen ? pos : -1;
                g_page = 0;
                return cur_status();
            }
            recompute();
            return cur_status();
        default:
            break;
    }
    g_hasCommit = 0;
    if (key == -255) return pick(state & 0xFFFFFF);
    if (key == -253) {
        int i = state;
        if (i < 0 || i > g_ncode) i = g_filter;
        g_filter = i;
        recompute();
        return cur_status();
    }
    if (key == -5) return backspace();
    if (key == ' ') {
        if (g_inlen == 0) return 0;
        return g_ncand > 0 ? pick(0) : commit_raw();
    }
    if (key == '\n' || key == '\r') return g_inlen > 0 ? commit_raw() : 0;
    if (g_digitMode) {
        if ((key >= '0' && key <= '9') || key == '.') return insert_char((char) key, x, y);
        return 0;
    }
    if (is_t9()) {
        if (key >= '2' && key <= '9') return insert_char((char) key, x, y);
        return 0;
    }
    if (is_pinyin()) {
        if (key >= 'A' && key <= 'Z') key += 'a' - 'A';
        if ((key >= 'a' && key <= 'z') || (key == ';' && is_sp())) return insert_char((char) key, x, y);
        if (key == '\'' && g_inlen > g_consumed && g_in[g_inlen - 1] != '\'')
            return insert_char('\'', x, y);
        return 0;
    }
    if (is_english()) {
        if (key >= 'a' && key <= 'z' && (state & 1)) key -= 'a' - 'A';
        if ((key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z') || (key == '\'' && g_inlen > 0))
            return insert_char((char) key, x, y);
        return 0;
    }
    if (is_stroke()) {
        if (key >= '1' && key <= '6') return insert_char((char) key, x, y);
        return 0;
    }
    return 0;
}

static void reset_state(void)
{
    clear_input();
    g_hasCommit = 0;
    g_commitLen = 0;
    g_lastPy[0] = 0;
    g_pageSize = 0;
    g_pendingWl = 0;
}

/* ---------------------------------------------------------------- JNI */

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_sohu_inputmethod_engine_IMEInterface_##name

JNI(void, native_1setup)(JNIEnv *env, jobject thiz)
{
    memset(g_params, 0, sizeof(g_params));
    g_keyboard = 2;
    g_imeType = 2;
    g_digitMode = 0;
    g_builtinDir[0] = 0;
    g_privateDir[0] = 0;
    load_tables();
    reset_state();
}

/* The state belongs to the process-wide engine, not to one Java object. */
JNI(void, native_1finalize)(JNIEnv *env, jobject thiz) {}

static void get_utf(JNIEnv *env, jstring s, char *out, int cap)
{
    const char *c;
    out[0] = 0;
    if (s == NULL) return;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return;
    snprintf(out, cap, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static jint do_open(JNIEnv *env, jstring builtin, jstring priv)
{
    get_utf(env, builtin, g_builtinDir, sizeof(g_builtinDir));
    get_utf(env, priv, g_privateDir, sizeof(g_privateDir));
    load_tables();
    load_user_dicts();
    reset_state();
    return 0;
}

JNI(jint, open__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env,
        jobject thiz, jstring builtin, jstring priv, jstring idx)
{
    return do_open(env, builtin, priv);
}

JNI(jint, open__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2_3Ljava_io_FileDescriptor_2_3J_3J)(
        JNIEnv *env, jobject thiz, jstring builtin, jstring priv, jstring idx, jobjectArray fds,
        jlongArray offsets, jlongArray lengths)
{
    return do_open(env, builtin, priv);
}

JNI(void, init)(JNIEnv *env, jobject thiz)
{
    load_user_dicts();
    reset_state();
}

JNI(void, release__)(JNIEnv *env, jobject thiz)
{
    save_user_dicts();
    drop_entries_of_type(T_USER);
    drop_entries_of_type(T_CONTACTS);
    drop_entries_of_type(T_CELL);
    reset_state();
}

JNI(void, release__Z)(JNIEnv *env, jobject thiz, jboolean reopen)
{
    save_user_dicts();
    drop_entries_of_type(T_USER);
    drop_entries_of_type(T_CONTACTS);
    drop_entries_of_type(T_CELL);
    reset_state();
}

JNI(void, saveUserDict)(JNIEnv *env, jobject thiz)
{
    save_user_dicts();
}

JNI(jint, setModeNative)(JNIEnv *env, jobject thiz, jint mode)
{
    if (mode == -1) {
        g_digitMode = 1;
    } else {
        g_digitMode = 0;
        g_keyboard = (mode >> 16) & 0xFF;
        g_imeType = mode & 0xFF;
    }
    reset_state();
    return 0;
}

JNI(jint, setParameter)(JNIEnv *env, jobject thiz, jint param, jint value)
{
    if (param >= 0 && param < N_ELEMS(g_params)) g_params[param] = value;
    return 0;
}

JNI(void, setDeviceParamsNative)(JNIEnv *env, jobject thiz, jint mode, jint scale) {}

JNI(void, resetNative)(JNIEnv *env, jobject thiz)
{
    reset_state();
}

JNI(jint, handleInputNative__II)(JNIEnv *env, jobject thiz, jint key, jint state)
{
    return handle_key(key, state, 0, 0);
}

JNI(jint, handleInputNative__IISS)(JNIEnv *env, jobject thiz, jint key, jint state, jshort x,
        jshort y)
{
    return handle_key(key, state, x, y);
}

JNI(jint, handleInputNative___3CI)(JNIEnv *env, jobject thiz, jcharArray data, jint length)
{
    jchar buf[MAX_TEXT];
    int i, st = 0, n = data ? (*env)->GetArrayLength(env, data) : 0;
    if (length < n) n = length;
    if (n > MAX_TEXT) n = MAX_TEXT;
    if (n <= 0) return 0;
    (*env)->GetCharArrayRegion(env, data, 0, n, buf);
    for (i = 0; i < n; i++) st = handle_key(buf[i], 0, 0, 0);
    return st;
}

JNI(jint, refreshCandidatesNative)(JNIEnv *env, jobject thiz)
{
    recompute();
    return cur_status();
}

JNI(jint, getCandidatesNative)(JNIEnv *env, jobject thiz, jcharArray dst, jint capacity,
        jint limit, jint type)
{
    jchar out[1024];
    int cap = dst ? (*env)->GetArrayLength(env, dst) : 0, pos = 0, n = 0, i;
    if (cap > 1024) cap = 1024;
    if (capacity <= 0 || limit <= 0) return 0;
    if (type == ST_WORD) {
        int start;
        g_pageSize = limit;
        start = g_page * limit;
        for (i = start; i < g_ncand && n < limit; i++) {
            int len = g_cand[i].wl < capacity ? g_cand[i].wl : capacity;
            if (pos + 1 + len > cap) break;
            out[pos] = (jchar) len;
            put_text(out + pos + 1, g_cand[i].w, len);
            pos += 1 + len;
            n++;
        }
    } else if (type == ST_CODE) {
        for (i = 0; i < g_ncode && n < limit; i++) {
            int len = (int) strlen(g_code[i]), k;
            if (len > capacity) len = capacity;
            if (pos + 1 + len > cap) break;
            out[pos] = (jchar) len;
            for (k = 0; k < len; k++) out[pos + 1 + k] = (jchar) g_code[i][k];
            pos += 1 + len;
            n++;
        }
    }
    if (pos > 0) (*env)->SetCharArrayRegion(env, dst, 0, pos, out);
    return n;
}

JNI(jint, getCandidateProbableNumNative)(JNIEnv *env, jobject thiz)
{
    return g_ncand;
}

JNI(jboolean, isLastPage)(JNIEnv *env, jobject thiz)
{
    return g_pageSize <= 0 || (g_page + 1) * g_pageSize >= g_ncand;
}

static jint put_chars(JNIEnv *env, jcharArray dst, const jchar *src, int n, int cap)
{
    int len;
    if (dst == NULL) return 0;
    len = (*env)->GetArrayLength(env, dst);
    if (cap > 0 && cap < len) len = cap;
    if (n > len) n = len;
    if (n > 0) (*env)->SetCharArrayRegion(env, dst, 0, n, src);
    return n;
}

static jint put_ascii(JNIEnv *env, jcharArray dst, const char *s, int n, int cap)
{
    jchar buf[MAX_TEXT];
    int i;
    if (n > MAX_TEXT) n = MAX_TEXT;
    for (i = 0; i < n; i++) buf[i] = (jchar) (unsigned char) s[i];
    return put_chars(env, dst, buf, n, cap);
}

JNI(jint, getComposingTextNative)(JNIEnv *env, jobject thiz, jcharArray dst, jint capacity)
{
    jchar buf[MAX_TEXT];
    if (g_hasCommit) {
        put_text(buf, g_commit, g_commitLen);
        return put_chars(env, dst, buf, g_commitLen, capacity);
    }
    put_text(buf, g_comp, g_complen);
    return put_chars(env, dst, buf, g_complen, capacity);
}

JNI(jint, getInputTextNative)(JNIEnv *env, jobject thiz, jcharArray dst)
{
    return put_ascii(env, dst, g_in, g_inlen, 0);
}

static jint put_shorts(JNIEnv *env, jshortArray dst, const short *src)
{
    int n = g_inlen, len;
    if (dst == NULL) return 0;
    len = (*env)->GetArrayLength(env, dst);
    if (n > len) n = len;
    if (n > 0) (*env)->SetShortArrayRegion(env, dst, 0, n, src);
    return n;
}

JNI(jint, getInputTextRelativeXNative)(JNIEnv *env, jobject thiz, jshortArray dst)
{
    return put_shorts(env, dst, g_x);
}

JNI(jint, getInputTextRelativeYNative)(JNIEnv *env, jobject thiz, jshortArray dst)
{
    return put_shorts(env, dst, g_y);
}

JNI(jint, getUnCommittedText)(JNIEnv *env, jobject thiz, jcharArray dst)
{
    if (g_npick == 0) return 0;
    return put_ascii(env, dst, g_in + g_consumed, g_inlen - g_consumed, 0);
}

JNI(jint, getUnCommittedLengthNative)(JNIEnv *env, jobject thiz)
{
    return g_npick > 0 ? g_inlen - g_consumed : 0;
}

JNI(jint, getCommitWordPinyinNative)(JNIEnv *env, jobject thiz, jcharArray dst, jint capacity)
{
    return put_ascii(env, dst, g_lastPy, (int) strlen(g_lastPy), capacity);
}

JNI(jint, invalidateCommitWordPinyinNative)(JNIEnv *env, jobject thiz)
{
    g_lastPy[0] = 0;
    return 0;
}

JNI(jint, getCorrectResultNative)(JNIEnv *env, jobject thiz, jcharArray dst, jint maxNum)
{
    jchar zero = 0;
    put_chars(env, dst, &zero, 1, 0);
    return -1;
}

JNI(jint, getFirstCandBeforeCaAdjust)(JNIEnv *env, jobject thiz, jcharArray dst)
{
    jchar zero = 0;
    put_chars(env, dst, &zero, 1, 0);
    return -1;
}

JNI(jint, isContextAwareAdjustCandidate)(JNIEnv *env, jobject thiz, jint cand)
{
    return 0;
}

JNI(jint, getHaveCoreMijiInfo)(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNI(jint, getComposingInfo)(JNIEnv *env, jobject thiz, jint type)
{
    int cursor = g_cursor >= 0 ? g_cursor : g_complen;
    switch (type) {
        case 1:
            return cursor;
        case 2:
            return g_chosenLen;
        case 3:
            return cursor > 0 ? g_comp[cursor - 1] : 0;
        case 4:
            return cursor > 0 && g_comp[cursor - 1] == '\'';
        case 5:
            return g_consumed;
        default:
            return 0;
    }
}

JNI(jint, getCandidateInfo)(JNIEnv *env, jobject thiz, jint index, jint infoType)
{
    if (index < 0 || index >= g_ncand) return 0;
    switch (infoType) {
        case 1:
            return g_cand[index].type;
        case 3:
            return g_assoc;
        default:
            return 0;
    }
}

/* The last committed word as a record for TmpUserDict: "SGWD", count, then per word
 * [word length][pinyin length][word as UTF-16LE][pinyin]. */
JNI(void, getWordData)(JNIEnv *env, jobject thiz, jbyteArray dst)
{
    unsigned char buf[WORD_DATA_SIZE];
    int len, k = 5, i, pl;
    if (dst == NULL) return;
    len = (*env)->GetArrayLength(env, dst);
    if (len > WORD_DATA_SIZE) len = WORD_DATA_SIZE;
    memset(buf, 0, sizeof(buf));
    memcpy(buf, "SGWD", 4);
    pl = (int) strlen(g_pendingPy);
    if (g_pendingWl > 0 && 5 + 2 + g_pendingWl * 2 + pl <= len) {
        buf[4] = 1;
        buf[k++] = (unsigned char) g_pendingWl;
        buf[k++] = (unsigned char) pl;
        for (i = 0; i < g_pendingWl; i++) {
            buf[k++] = (unsigned char) (g_pendingWord[i] & 0xFF);
            buf[k++] = (unsigned char) (g_pendingWord[i] >> 8);
        }
        memcpy(buf + k, g_pendingPy, pl);
    }
    g_pendingWl = 0;
    g_pendingPy[0] = 0;
    if (len > 0) (*env)->SetByteArrayRegion(env, dst, 0, len, (jbyte *) buf);
}

JNI(jint, learnWord___3B)(JNIEnv *env, jobject thiz, jbyteArray data)
{
    unsigned char buf[WORD_DATA_SIZE];
    int len, n, k = 5, r, learned = 0;
    if (data == NULL) return 0;
    len = (*env)->GetArrayLength(env, data);
    if (len > WORD_DATA_SIZE) len = WORD_DATA_SIZE;
    if (len < 5) return 0;
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) buf);
    if (memcmp(buf, "SGWD", 4) != 0) return 0;
    n = buf[4];
    for (r = 0; r < n; r++) {
        jchar w[MAX_WORD];
        char py[MAX_PY];
        int wl, pl, i;
        if (k + 2 > len) break;
        wl = buf[k];
        pl = buf[k + 1];
        if (wl <= 0 || wl > MAX_WORD || pl >= MAX_PY || k + 2 + wl * 2 + pl > len) break;
        k += 2;
        for (i = 0; i < wl; i++, k += 2) w[i] = (jchar) (buf[k] | (buf[k + 1] << 8));
        memcpy(py, buf + k, pl);
        py[pl] = 0;
        k += pl;
        learned += learn(py, w, wl, T_USER);
    }
    return learned;
}

JNI(jint, learnWord__Ljava_lang_String_2Ljava_lang_String_2I)(JNIEnv *env, jobject thiz,
        jstring text, jstring code, jint preference)
{
    jchar w[MAX_WORD];
    char py[MAX_PY];
    int wl;
    if (text == NULL) return 0;
    wl = (*env)->GetStringLength(env, text);
    if (wl <= 0 || wl > MAX_WORD) return 0;
    (*env)->GetStringRegion(env, text, 0, wl, w);
    if (code != NULL) get_utf(env, code, py, sizeof(py));
    else text_pinyin(w, wl, py, sizeof(py));
    return learn(py, w, wl, preference == CONTACTS_PREFERENCE ? T_CONTACTS : T_USER);
}

JNI(jint, deleteWord)(JNIEnv *env, jobject thiz, jint position)
{
    Cand *c;
    if (position < 0 || position >= g_ncand) return 0;
    c = &g_cand[position];
    if (c->entry < 0 || (c->type != T_USER && c->type != T_CONTACTS)) return 0;
    g_ent[c->entry].type = T_NONE;
    recompute();
    return 1;
}

JNI(void, loadBigramDict)(JNIEnv *env, jobject thiz) {}

JNI(void, releaseBigramDict)(JNIEnv *env, jobject thiz) {}

JNI(jint, associate)(JNIEnv *env, jobject thiz, jstring word)
{
    jchar w[MAX_WORD];
    int wl;
    if (word == NULL) return 0;
    wl = (*env)->GetStringLength(env, word);
    if (wl <= 0 || wl > MAX_WORD) return 0;
    (*env)->GetStringRegion(env, word, 0, wl, w);
    clear_input();
    return build_assoc(w, wl);
}

JNI(jstring, getTextPinyin)(JNIEnv *env, jobject thiz, jstring text)
{
    jchar w[MAX_TEXT];
    char py[MAX_TEXT * 2];
    int wl;
    if (text == NULL) return NULL;
    wl = (*env)->GetStringLength(env, text);
    if (wl > MAX_TEXT) wl = MAX_TEXT;
    (*env)->GetStringRegion(env, text, 0, wl, w);
    text_pinyin(w, wl, py, sizeof(py));
    return (*env)->NewStringUTF(env, py);
}

JNI(jstring, getCoreVersion)(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "stand-in 1.0");
}

JNI(jstring, getResultElementInfo)(JNIEnv *env, jobject thiz, jint type)
{
    return (*env)->NewStringUTF(env, "");
}

JNI(jint, getResultElementType)(JNIEnv *env, jobject thiz, jint type, jint subType)
{
    return 0;
}

/* ---- cell dictionaries (.scel in the stand-in's text form) */

static void path_from_bytes(JNIEnv *env, jbyteArray b, char *out, int cap)
{
    int n;
    out[0] = 0;
    if (b == NULL) return;
    n = (*env)->GetArrayLength(env, b);
    if (n >= cap) n = cap - 1;
    (*env)->GetByteArrayRegion(env, b, 0, n, (jbyte *) out);
    out[n] = 0;
}

/* Reads a .scel file: header fields into fields[4] (name, category, intro, example) and, when
 * out is given, its words as dictionary lines. Returns the word count or -1. */
static int read_scel(const char *path, char fields[4][512], FILE *out)
{
    static const char *const keys[] = {"name:", "category:", "intro:", "example:"};
    char line[1024];
    int count = 0, i;
    FILE *f = fopen(path, "r");
    if (f == NULL) return -1;
    if (fields) for (i = 0; i < 4; i++) fields[i][0] = 0;
    while (fgets(line, sizeof(line), f)) {
        char *p = line, *word;
        line[strcspn(line, "\r\n")] = 0;
        if (line[0] == '#') {
            p = line + 1;
            while (*p == ' ') p++;
            for (i = 0; i < 4 && fields; i++)
                if (strncmp(p, keys[i], strlen(keys[i])) == 0) {
                    const char *v = p + strlen(keys[i]);
                    while (*v == ' ') v++;
                    snprintf(fields[i], 512, "%s", v);
                }
            continue;
        }
        word = p + strcspn(p, " \t");
        if (*word == 0 || word == p) continue;
        *word++ = 0;
        while (*word == ' ' || *word == '\t') word++;
        if (*word == 0) continue;
        if (out) fprintf(out, "%s\t%s\t0\n", p, word);
        count++;
    }
    fclose(f);
    return count;
}

JNI(jint, getScelInfo)(JNIEnv *env, jobject thiz, jbyteArray pathBytes, jcharArray info)
{
    char path[1024], fields[4][512];
    jchar buf[2600];
    int count, pos = 0, i, cap;
    path_from_bytes(env, pathBytes, path, sizeof(path));
    count = read_scel(path, fields, NULL);
    if (count < 0 || info == NULL) return 0;
    cap = (*env)->GetArrayLength(env, info);
    if (cap > 2600) cap = 2600;
    for (i = 0; i < 4; i++) {
        jchar w[512];
        int n = utf8_to_u16(fields[i], -1, w, 512);
        if (n == 0 || pos + 1 + n + 1 > cap) break;
        buf[pos++] = (jchar) n;
        memcpy(buf + pos, w, n * sizeof(jchar));
        pos += n;
    }
    buf[pos++] = 0;
    (*env)->SetCharArrayRegion(env, info, 0, pos, buf);
    return count;
}

JNI(jint, buildCellDict)(JNIEnv *env, jobject thiz, jobjectArray paths, jint count, jint runNum,
        jint symbolFlag, jstring dictPath, jbyteArray outInfo)
{
    char dir[1024], cellPath[1100], tmp[1200];
    unsigned char out[4096];
    int i, pos = 0, built = 0, cap;
    FILE *f;
    get_utf(env, dictPath, dir, sizeof(dir));
    if (dir[0] == 0) return -1;
    make_dirs(dir);
    join_path(cellPath, sizeof(cellPath), dir, "sgim_cell.bin");
    snprintf(tmp, sizeof(tmp), "%s.tmp", cellPath);
    f = fopen(tmp, "w");
    if (f == NULL) return -1;
    fprintf(f, "# cell dictionary of the input-engine stand-in: pinyin<TAB>word<TAB>frequency\n");
    memset(out, 0, sizeof(out));
    cap = outInfo ? (*env)->GetArrayLength(env, outInfo) : 0;
    if (cap > (int) sizeof(out)) cap = sizeof(out);
    for (i = 0; paths != NULL && i < count && i < (*env)->GetArrayLength(env, paths); i++) {
        char path[1024];
        int n;
        jbyteArray b = (jbyteArray) (*env)->GetObjectArrayElement(env, paths, i);
        path_from_bytes(env, b, path, sizeof(path));
        (*env)->DeleteLocalRef(env, b);
        if (read_scel(path, NULL, f) < 0) continue;
        built++;
        n = (int) strlen(path);
        if (n <= 127 && pos + 1 + n < cap) {
            out[pos++] = (unsigned char) n;
            memcpy(out + pos, path, n);
            pos += n;
        }
    }
    fclose(f);
    if (count > 0 && built == 0) {
        remove(tmp);
        return -1;
    }
    rename(tmp, cellPath);
    if (cap > 0) (*env)->SetByteArrayRegion(env, outInfo, 0, cap, (jbyte *) out);
    return 0;
}

/* ---- cloud input: the stream is [length, 2 bytes low first][the pinyin letters not yet picked];
 * the reply is the words of the cloud as UTF-8 lines, each read as the picked words followed by
 * the line. Out: [n][n correction flags, 0][n NUL-terminated words]. */

static int cloud_stream(jbyte *buf, int cap)
{
    int n = g_inlen - g_consumed;
    if (!is_pinyin() || is_t9() || n <= 0 || n + 2 > cap) return -4;
    buf[0] = (jbyte) ((n + 2) & 0xFF);
    buf[1] = (jbyte) ((n + 2) >> 8);
    memcpy(buf + 2, g_in + g_consumed, n);
    return 0;
}

static int cloud_words(const jbyte *in, int len, jchar *out, int cap)
{
    jchar word[MAX_TEXT];
    int count = 0, start = 0, i, k, pos;
    for (i = 0; i < len; i++) if (in[i] == '\n') count++;
    if (len > 0 && in[len - 1] != '\n') count++;
    if (count == 0 || count + 1 >= cap) return -1;
    out[0] = (jchar) count;
    for (i = 1; i <= count; i++) out[i] = 0;
    pos = count + 1;
    for (i = 0; i <= len; i++) {
        if (i < len && in[i] != '\n') continue;
        if (i > start) {
            int wl = utf8_to_u16((const char *) in + start, i - start, word, MAX_TEXT);
            if (pos + g_chosenLen + wl + 1 > cap) return -1;
            for (k = 0; k < g_chosenLen; k++) out[pos++] = g_chosen[k];
            for (k = 0; k < wl; k++) out[pos++] = word[k];
            out[pos++] = 0;
        }
        start = i + 1;
    }
    return 0;
}

JNI(jint, getCloudParameter)(JNIEnv *env, jobject thiz, jbyteArray data, jint maxNum)
{
    jbyte buf[MAX_TEXT];
    int cap = maxNum < MAX_TEXT ? maxNum : MAX_TEXT;
    if (cloud_stream(buf, cap) != 0) return -4;
    (*env)->SetByteArrayRegion(env, data, 0, (buf[0] & 0xFF) | ((buf[1] & 0xFF) << 8), buf);
    return 0;
}

JNI(jint, cloudPredict)(JNIEnv *env, jobject thiz, jbyteArray data, jint len, jcharArray out)
{
    jbyte in[MAX_TEXT];
    jchar res[MAX_TEXT];
    int cap = (*env)->GetArrayLength(env, out);
    if (len <= 0 || len > MAX_TEXT) return -1;
    (*env)->GetByteArrayRegion(env, data, 0, len, in);
    if (cap > MAX_TEXT) cap = MAX_TEXT;
    memset(res, 0, sizeof(res));
    if (cloud_words(in, len, res, cap) != 0) return -1;
    (*env)->SetCharArrayRegion(env, out, 0, cap, res);
    return 0;
}

JNI(jint, getCloudCacheResult)(JNIEnv *env, jobject thiz, jbyteArray data, jint len,
        jcharArray out)
{
    return -1;
}

JNI(jint, getCloudWhiteDogInfo)(JNIEnv *env, jobject thiz, jint type, jcharArray out)
{
    return -1;
}

/* ---- natives nothing in the app depends on: neutral values */

JNI(jboolean, restorLastWord)(JNIEnv *env, jobject thiz)
{
    return JNI_FALSE;
}

JNI(void, endSuccessiveInput)(JNIEnv *env, jobject thiz) {}

/*
 * The letters that can follow the input, most likely first, ending with 0 (the full keyboard's key
 * hints). Pinyin: the letters that continue the last syllable and, after a whole syllable or an
 * apostrophe, those that start one, ranked by the number of syllables each leads to. English: the
 * next letters of the words that begin with the input, ranked by the number of those words.
 */
JNI(void, getNextSuggestKeyEN)(JNIEnv *env, jobject thiz, jcharArray nodeBelow)
{
    int count[26] = {0}, i, n = 0, cap = (*env)->GetArrayLength(env, nodeBelow);
    jchar out[27];
    if (is_pinyin() && !is_t9() && !is_sp() && g_inlen > g_consumed) {
        Seg segs[MAX_INPUT];
        int nseg = split_input(segs, MAX_INPUT), tl = 0, whole = 1;
        const char *t = "";
        if (nseg > 0 && g_in[g_inlen - 1] != '\'') {
            t = segs[nseg - 1].text;
            tl = segs[nseg - 1].tlen;
            whole = segs[nseg - 1].complete;
        }
        for (i = 0; i < N_ELEMS(SYLLABLES); i++) {
            const char *syl = SYLLABLES[i];
            if ((int) strlen(syl) > tl && strncmp(syl, t, tl) == 0) count[syl[tl] - 'a']++;
            if (whole && tl > 0) count[syl[0] - 'a']++;
        }
    } else if (is_english() && g_inlen > 0) {
        for (i = 0; i < N_ELEMS(ENGLISH_WORDS); i++) {
            const char *word = ENGLISH_WORDS[i];
            if ((int) strlen(word) > g_inlen && strncasecmp(word, g_in, g_inlen) == 0) count[word[g_inlen] - 'a']++;
        }
    }
    for (;;) {
        int best = -1, c;
        for (c = 0; c < 26; c++)
            if (count[c] > 0 && (best < 0 || count[c] > count[best])) best = c;
        if (best < 0) break;
        out[n++] = (jchar) ('a' + best);
        count[best] = 0;
    }
    out[n] = 0;
    (*env)->SetCharArrayRegion(env, nodeBelow, 0, n + 1 < cap ? n + 1 : cap, out);
}

JNI(jboolean, importPosCorrectUsrInfoNative)(JNIEnv *env, jobject thiz, jshortArray info,
        jint len, jint index, jint languageType, jint selectSource)
{
    return JNI_FALSE;
}

JNI(jint, setHardHBEnable)(JNIEnv *env, jobject thiz, jboolean enable)
{
    return 0;
}

JNI(void, setClientPackageName)(JNIEnv *env, jobject thiz, jstring name) {}

JNI(jint, isComposingFullNative)(JNIEnv *env, jobject thiz)
{
    return g_inlen >= MAX_INPUT;
}

JNI(void, selectDoubleInputSchemeNative)(JNIEnv *env, jobject thiz, jint scheme)
{
    int i;
    g_sp = -1;
    for (i = 0; i < N_ELEMS(SP_SCHEMES); i++)
        if (SP_SCHEMES[i].id == scheme) g_sp = i;
}
