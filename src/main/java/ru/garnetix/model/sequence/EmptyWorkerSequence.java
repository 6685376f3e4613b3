package ru.garnetix.model.sequence;

import java.util.ArrayList;

/** Booking from scratch starting with the worker: worker, services, date, time. */
public class EmptyWorkerSequence extends StepSequence {
    @Override
    protected boolean custom() {
        return false;
    }

    @Override
    protected ArrayList<Step> initSteps() {
        return Step.list(Step.workers(titles), Step.services(titles), Step.date(), Step.time(), Step.summary());
    }
}
