/*
 * Same steps as OneServiceSequence: workers, then date, time and summary. The difference is that
 * custom() answers true.
 */
package ru.garnetix.model.sequence;

import java.util.ArrayList;

public class SeveralServiceSequence extends StepSequence {
    @Override
    protected boolean custom() {
        return true;
    }

    @Override
    protected ArrayList<Step> initSteps() {
        return Step.list(Step.workers(titles), Step.date(), Step.time(), Step.summary());
    }
}
