package ru.garnetix.factory;

import java.util.ArrayList;

import ru.garnetix.migration.entity.Company;
import ru.garnetix.migration.entity.Service;
import ru.garnetix.model.Worker;
import ru.garnetix.model.sequence.EmptyServiceSequence;
import ru.garnetix.model.sequence.EmptySeveralServiceSequence;
import ru.garnetix.model.sequence.EmptyWorkerSequence;
import ru.garnetix.model.sequence.MoveSequence;
import ru.garnetix.model.sequence.OneServiceSequence;
import ru.garnetix.model.sequence.RetrySequence;
import ru.garnetix.model.sequence.SeveralServiceSequence;
import ru.garnetix.model.sequence.StepSequence;
import ru.garnetix.model.sequence.WorkerSequence;
import ru.garnetix.model.sequence.WorkerServicesSequence;

public class StepFactory {
    public StepSequence createSequence(ArrayList<Service> services, Worker worker, int secondsTime, Company.Titles titles){
        StepSequence s;

        // A secondsTime of 0 picks the sequence from the worker and services, while 33, 32 and 12
        // each select a fixed sequence. Any other value falls through to EmptyWorkerSequence.
        if(secondsTime == 0) {
            // With no worker and no services this falls to WorkerSequence. services must be
            // non-null here and in the 33 branch.
            if ((worker == null) && (!services.isEmpty())) {
                if (services.size() > 1) {
                    s = new SeveralServiceSequence();
                } else {
                    s = new OneServiceSequence();
                }

            } else if ((worker != null) && (!services.isEmpty())) {
                s = new WorkerServicesSequence();
            } else {
                s = new WorkerSequence();
            }

        }else if (secondsTime == 33) {
            if (services.size() > 1){
                s = new EmptySeveralServiceSequence();
            }else{
                s = new EmptyServiceSequence();
            }

        } else if(secondsTime == 32) {
            s = new MoveSequence();
        } else if (secondsTime == 12) {
            s = new RetrySequence();
        }else {
            s = new EmptyWorkerSequence();
        }
        // Every branch produces a sequence, so titles are always attached before returning.
        s.setTitles(titles);
        return s;
    }
}
