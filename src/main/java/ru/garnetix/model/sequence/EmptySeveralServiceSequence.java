/*
 * Same steps and order as EmptyServiceSequence: services, workers, date, time, summary. The only
 * difference is that custom() answers true.
 */
package ru.garnetix.model.sequence;

import java.util.ArrayList;

public class EmptySeveralServiceSequence extends StepSequence {
    @Override
    protected boolean custom() {
        return true;
    }

    @Override
    protected ArrayList<Step> initSteps() {
        return Step.list(Step.services(titles), Step.workers(titles), Step.date(), Step.time(), Step.summary());
    }
}
