package com.zalredor.clockreminder.rx.event;

/**
 * 任务服务事件，任务服务更新了本地数据(如记录了新的WiFi)后发出
 */
public class TaskServiceEvent extends Event {
}
