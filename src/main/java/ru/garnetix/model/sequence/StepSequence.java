/*
 * Holds an ordered list of steps built by a subclass, plus a custom flag, and rebuilds that list
 * whenever titles are assigned so the steps can reflect them.
 */
package ru.garnetix.model.sequence;

import java.util.ArrayList;

import ru.garnetix.migration.entity.Company;

public abstract class StepSequence {
    private boolean custom = custom();
    /**
     * Runs during construction, before subclass fields are set and while titles is still null.
     */
    private ArrayList<Step> steps = initSteps();

    protected Company.Titles titles;

    public ArrayList<Step> getSteps() {
        return this.steps;
    }

    public boolean isCustom() {
        return this.custom;
    }

    public int size() {
        return steps == null ? 0 : steps.size();
    }

    public Company.Titles getTitles() {
        return this.titles;
    }

    public void setTitles(Company.Titles titles) {
        this.titles = titles;
        this.steps = initSteps();
    }

    protected abstract boolean custom();

    protected abstract ArrayList<Step> initSteps();
}
