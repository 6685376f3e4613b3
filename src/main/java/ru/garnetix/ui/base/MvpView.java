package ru.garnetix.ui.base;

public interface MvpView {

    void showProgressBar();

    void hideProgressBar();

    /** Shows a failure's message; views that have no place for it keep the default. */
    default void showError(String message) {
    }
}
