/*
 * Loads pages of bonus or balance operations from the repository and feeds them to the view. init
 * stores the token, company and type. Each loadOperations call builds the request parameters and
 * picks one of two request paths by type. Both paths run the call on the io scheduler, deliver
 * results on the ui scheduler, and register the subscription with the composite disposable. Every
 * successful page is appended to the shared mOperations list, and the view receives that whole
 * accumulated list and its size, so calling again with the same offset adds the same page twice.
 */
package ru.garnetix.ui.operations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garnetix.migration.entity.Operation;
import ru.garnetix.preferences.Preferences;
import ru.garnetix.ui.base.BasePresenter;

public class OperationsPresenter<V extends OperationsMvpView> extends BasePresenter<V>
        implements OperationsMvpPresenter<V> {

    /**
     * Grows with each successful page and is never cleared here; its size is what updatePaging
     * reports, for example 40 after two pages of 20.
     */
    private final List<Operation> mOperations = new ArrayList<>();

    /**
     * Set to false only on a successful response, so after a failed first load the next call shows
     * the progress bar again.
     */
    private boolean mFirstLaunch = true;
    private String mCompanyId;
    private String mOperationType;
    private String mUserToken;

    /**
     * Must run before loadOperations, or mOperationType is null and the type check in loadOperations throws. The token is
     * read once here, not on every request.
     */
    @Override
    public void init(String companyId, String operationType) {
        mUserToken = Preferences.getInstance().getToken();
        mOperationType = operationType;
        mCompanyId = companyId;
    }

    @Override
    public void loadOperations(int limit, int offset) {

        final Map<String, String> params = new HashMap<>();

        params.put("token", mUserToken);
        // limit and offset are sent as decimal strings; for example, limit 20 with offset 40 asks
        // for the third page of 20.
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        params.put("company_id", mCompanyId);

        // Only the exact "bonus" picks the bonus request; any other type goes to balance, the same
        // split the adapter uses for its rows.
        if(mOperationType.equals("bonus")) {
            getBonusOperations(params);
        } else {
            getBalanceOperations(params);
        }
    }

    private void getBalanceOperations(Map<String, String> params) {
        if (mFirstLaunch) {
            getMvpView().showProgressBar();
        }

        getCompositeDisposable().add(getRepository().getBalanceOperationsApiCall(params)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(
                        response -> {
                            // A response that arrives after the view detaches is dropped, leaving
                            // mFirstLaunch and mOperations unchanged.
                            if (!isViewAttached()) {
                                return;
                            }

                            getMvpView().hideProgressBar();
                            mFirstLaunch = false;
                            // A page with no operations still counts as loaded; if nothing has
                            // built up yet, the empty view is shown instead of the list.
                            mOperations.addAll(response.getData().getOperations());

                            if (!mOperations.isEmpty()) {
                                getMvpView().hideEmptyView();
                                getMvpView().updateView(mOperations);
                                // Receives the running total of loaded operations, not the size of
                                // this page.
                                getMvpView().updatePaging(mOperations.size());
                            } else {
                                getMvpView().showEmptyView();
                            }
                        },
                        throwable -> {

                            if (!isViewAttached()) {
                                return;
                            }

                            getMvpView().hideProgressBar();

                            // Operations loaded earlier stay on screen after an error; the empty
                            // view appears only if none were ever loaded.
                            handleError(throwable);

                            if (mOperations.isEmpty()) {
                                getMvpView().showEmptyView();
                            }
                        }));
    }

    /**
     * Follows the same flow as getBalanceOperations apart from the repository call, and writes the
     * same mOperations and mFirstLaunch, so the two paths have to be kept in step.
     */
    private void getBonusOperations(Map<String, String> params) {
        if (mFirstLaunch) {
            getMvpView().showProgressBar();
        }

        getCompositeDisposable().add(getRepository().getBonusOperationsApiCall(params)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(
                        response -> {
                            if (!isViewAttached()) {
                                return;
                            }

                            getMvpView().hideProgressBar();
                            mFirstLaunch = false;
                            mOperations.addAll(response.getData().getOperations());

                            if (!mOperations.isEmpty()) {
                                getMvpView().hideEmptyView();
                                getMvpView().updateView(mOperations);
                                getMvpView().updatePaging(mOperations.size());
                            } else {
                                getMvpView().showEmptyView();
                            }
                        },
                        throwable -> {

                            if (!isViewAttached()) {
                                return;
                            }

                            getMvpView().hideProgressBar();

                            handleError(throwable);

                            if (mOperations.isEmpty()) {
                                getMvpView().showEmptyView();
                            }
                        }));
    }
}
