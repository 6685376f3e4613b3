package ru.garnetix.model.sequence;

import java.util.ArrayList;

/** Moving an existing entry: only a new date and time. */
public class MoveSequence extends StepSequence {
    @Override
    protected boolean custom() {
        return false;
    }

    @Override
    protected ArrayList<Step> initSteps() {
        return Step.list(Step.date(), Step.time(), Step.summary());
    }
}
