/*
 * Builds one StepSequence from a creation mode, an optional worker and a list of services, then
 * sets the company titles on it before returning it. Callers get a ready sequence and never choose
 * the subclass themselves.
 */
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
    public StepSequence createSequence(ArrayList<Service> services, Worker worker, int createMode, Company.Titles titles){
        StepSequence sequence;

        // A createMode of 0 picks the sequence from the worker and services, while 33, 32 and 12
        // each select a fixed sequence. Any other value falls through to EmptyWorkerSequence.
        if(createMode == 0) {
            // With no worker, the service count decides: two or more services give
            // SeveralServiceSequence and exactly one gives OneServiceSequence. services must be
            // non-null, because mode 0 calls isEmpty on it and mode 33 calls size.
            if ((worker == null) && (!services.isEmpty())) {
                if (services.size() > 1) {
                    sequence = new SeveralServiceSequence();
                } else {
                    sequence = new OneServiceSequence();
                }

            } else if ((worker != null) && (!services.isEmpty())) {
                sequence = new WorkerServicesSequence();
            } else {
                // Reached whenever services is empty, with or without a worker; for example, a
                // null worker and an empty list give WorkerSequence.
                sequence = new WorkerSequence();
            }

        }else if (createMode == 33) {
            // Mode 33 ignores worker. An empty list and a single-service list both give
            // EmptyServiceSequence.
            if (services.size() > 1){
                sequence = new EmptySeveralServiceSequence();
            }else{
                sequence = new EmptyServiceSequence();
            }

        } else if(createMode == 32) {
            sequence = new MoveSequence();
        } else if (createMode == 12) {
            sequence = new RetrySequence();
        }else {
            sequence = new EmptyWorkerSequence();
        }
        // Every branch assigns sequence, so the titles are always set, even when titles is null.
        sequence.setTitles(titles);
        return sequence;
    }
}
