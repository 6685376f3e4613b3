/*
 * Callbacks the operations presenter calls to show loaded operations, their count and the empty
 * state.
 */
package ru.garnetix.ui.operations;

import java.util.List;

import ru.garnetix.migration.entity.Operation;
import ru.garnetix.ui.base.MvpView;

public interface OperationsMvpView extends MvpView {

    void updateView(List<Operation> operations);
    void updatePaging(int totalItems);
    void showEmptyView();
    void hideEmptyView();
}
