package unnamed;

/**
 * One result of GestureStore.recognize: the name of a stored gesture and how well it matched
 * (higher is closer).
 */
public final class GesturePrediction {
    public final String name;
    public double score;

    GesturePrediction(String name, double score) {
        this.name = name;
        this.score = score;
    }

    @Override
    public String toString() {
        return name;
    }
}
