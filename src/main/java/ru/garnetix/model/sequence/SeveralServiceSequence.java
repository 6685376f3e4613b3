package ru.garnetix.model.sequence;

import java.util.ArrayList;
import java.util.Arrays;

public class SeveralServiceSequence extends StepSequence {
    @Override
    protected boolean custom() {
        return true;
    }

    @Override
    protected ArrayList<Step> initSteps() {
        return new ArrayList<>(Arrays.asList(Step.workers(titles), Step.date(), Step.time(), Step.summary()));
    }
}
