package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

import java.util.List;

/**
 * The short lines that scroll over the task centre, such as who just withdrew a reward.
 */
public class TasksBagBarrageResultBean {
    /**
     * Nothing here sets a default, so check for null before iterating.
     */
    public List<String> shortBarrages;
}
