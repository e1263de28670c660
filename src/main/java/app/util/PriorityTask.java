/*
 * A Runnable ordered by an int priority, highest first, that carries a task name and a request id
 * made from a random UUID plus System.nanoTime().
 */
package app.util;

import java.util.UUID;

public abstract class PriorityTask implements Comparable,Runnable {

    private int priority = 0;

    private String requestId;

    private String taskName;

    public PriorityTask(String taskName, int priority) {
        // Only this constructor maps 0 to the default 5; setPriority can still store 0 later.
        if(priority == 0) {
            // 默认优先级
            priority = 5;
        }

        this.priority = priority;

        requestId = UUID.randomUUID().toString()+"-"+String.valueOf(System.nanoTime());

        this.taskName = taskName;
    }

    public PriorityTask(String taskName) {
        priority = 5;

        requestId = UUID.randomUUID().toString()+"-"+String.valueOf(System.nanoTime());

        this.taskName = taskName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTaskName() {
        return taskName;
    }


    @Override
    public int compareTo(Object object) {
        // An argument that is not a PriorityTask throws ClassCastException.
        return comparePriority((PriorityTask) object);
    }

    public int getPriority() {
        return priority;
    }


    /**
     * Returns -1 when this priority is larger, 1 when it is smaller and 0 when equal, so sorting
     * puts 8 before 3 and sets no order among equal priorities.
     */
    public int comparePriority(PriorityTask anotherRequest) {
        // 优先级高的排在前面
        int flag = 0;
        if (this.getPriority() < anotherRequest.getPriority()) {
            flag = 1;
        }else if(this.getPriority() > anotherRequest.getPriority()){
           flag = -1;
        }

        return flag;
    }
}
