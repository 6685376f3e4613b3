package ru.garnetix.model.sequence;

import java.util.ArrayList;

/** Booking from scratch for several services: services, a worker for each, a date, one time for them all. */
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
