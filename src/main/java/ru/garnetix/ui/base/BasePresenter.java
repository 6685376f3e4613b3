/*
 * Base for presenters. It keeps one attached view, one CompositeDisposable for subscriptions, one
 * scheduler provider, and access to the repository singleton. handleError reports failures to the
 * view while one is attached.
 */
package ru.garnetix.ui.base;

import io.reactivex.disposables.CompositeDisposable;
import ru.garnetix.migration.data.RepositoryImpl;

/** Holds the attached view and the running requests; a detach disposes them. */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final SchedulerProvider schedulerProvider = new SchedulerProvider();
    private V mvpView;

    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onDetach() {
        // clear disposes the current subscriptions but leaves the container usable, so a later
        // attach can add new ones. After dispose, anything added would be disposed at once.
        compositeDisposable.clear();
        mvpView = null;
    }

    @Override
    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public RepositoryImpl getRepository() {
        return RepositoryImpl.getInstance();
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    @Override
    public void handleError(Throwable throwable) {
        // Errors after detach are dropped, since there is no view left to update.
        if (!isViewAttached()) return;
        mvpView.hideProgressBar();
        // The message is null for throwables created without one.
        mvpView.showError(throwable.getMessage());
    }
}
