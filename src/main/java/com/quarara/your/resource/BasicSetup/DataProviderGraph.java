package com.quarara.your.resource.BasicSetup;

/**
 * One day of the team lead's graph: target (tasks), achieve (visits) and the day.
 */
public class DataProviderGraph {

    /**
     * Target and achieve stay as the server's strings and are not parsed here.
     */
    String target;
    String achieve;
    String date;

    public DataProviderGraph(String target, String achieve, String date) {
        this.target = target;
        this.achieve = achieve;
        this.date = date;
    }

    public String getTarget() {
        return target;
    }

    public String getAchieve() {
        return achieve;
    }

    /**
     * achieve is the only field that can change after construction.
     */
    public void setAchieve(String achieve) {
        this.achieve = achieve;
    }

    public String getDate() {
        return date;
    }
}
