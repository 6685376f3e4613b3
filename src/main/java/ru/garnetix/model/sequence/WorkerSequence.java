package ru.garnetix.model.sequence;

import java.util.ArrayList;

/** Worker chosen (or nothing chosen): pick services, then date and time. */
public class WorkerSequence extends StepSequence {
    @Override
    protected boolean custom() {
        return false;
    }

    @Override
    protected ArrayList<Step> initSteps() {
        return Step.list(Step.services(titles), Step.date(), Step.time(), Step.summary());
    }
}
