/*
 * Operations presenter contract: init takes a company id and an operation type, and loadOperations
 * takes a page limit and offset.
 */
package ru.garnetix.ui.operations;

import ru.garnetix.ui.base.MvpPresenter;

public interface OperationsMvpPresenter<V extends OperationsMvpView> extends MvpPresenter<V> {

    void init(String companyId, String operationType);

    void loadOperations(int limit, int offset);
}
