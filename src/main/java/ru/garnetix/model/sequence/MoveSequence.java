package ru.garnetix.model.sequence;

import java.util.ArrayList;
import java.util.Arrays;

public class MoveSequence extends StepSequence {
    @Override
    protected boolean custom() {
        return false;
    }

    @Override
    protected ArrayList<Step> initSteps() {
        return new ArrayList<>(Arrays.asList(Step.date(), Step.time(), Step.summary()));
    }
}
