/*
 * One booking step: its type and the caption shown for it. The factories are package-private, so
 * they are called from sequence classes in this package. Each factory builds a new Step. list
 * copies the given steps into a resizable ArrayList. Date, time and summary always use app
 * strings. Services and workers take a name from the company's titles when one is set.
 */
package ru.garnetix.model.sequence;

import java.util.ArrayList;
import java.util.Arrays;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.migration.entity.Company;

/** One booking step and its caption; services and workers use the company's own names when it has them. */
public class Step {
    public enum Type { SERVICES, WORKERS, DATE, TIME, SUMMARY }

    private final Type type;
    private final String title;

    private Step(Type type, String title) {
        this.type = type;
        this.title = title;
    }

    public Type getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    static ArrayList<Step> list(Step... steps) {
        // Arrays.asList is fixed-size. Wrapping it in an ArrayList gives a list that callers can
        // grow or shrink.
        return new ArrayList<>(Arrays.asList(steps));
    }

    static Step services(Company.Titles titles) {
        // A null titles object and a null services name both fall back to the app string.
        String own = titles == null ? null : titles.getServices();
        return new Step(Type.SERVICES, own != null ? own : Garnetix.getStr(R.string.step_services));
    }

    static Step workers(Company.Titles titles) {
        // Same fallback as services, using the workers name from titles.
        String own = titles == null ? null : titles.getWorkers();
        return new Step(Type.WORKERS, own != null ? own : Garnetix.getStr(R.string.step_workers));
    }

    static Step date() {
        return new Step(Type.DATE, Garnetix.getStr(R.string.step_date));
    }

    static Step time() {
        return new Step(Type.TIME, Garnetix.getStr(R.string.step_time));
    }

    static Step summary() {
        return new Step(Type.SUMMARY, Garnetix.getStr(R.string.step_summary));
    }
}
