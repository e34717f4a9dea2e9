package app.home.items;

/**
 * The name a row or slot shows.
 */
public abstract class BaseLabel {

    public abstract CharSequence getTitle();
}
