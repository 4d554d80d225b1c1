package app.anr;

/**
 * 在工作线程上运行的任务
 */
public interface Task extends Runnable {
}
