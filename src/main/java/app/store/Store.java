package app.store;

/**
 * The store this edition is sold in; its id picks the links (0 Google Play, 1 Amazon, 2 Samsung,
 * 3 T-store, 100 none).
 */
public enum Store {
    GOOGLE_PLAY(0, "Google Play"),
    AMAZON(1, "Amazon Appstore"),
    SAMSUNG(2, "Samsung Apps"),
    TSTORE(3, "T store"),
    NONE(100, "");

    private final int id;
    private final String name;

    Store(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
