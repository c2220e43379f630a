/*
 * Carries the task list from a reply; getTasks returns the stored list itself, or null if nothing
 * set it.
 */
package com.welvivel.ksong.home.task.entity;

import com.welvivel.ksong.home.entity.BaseEntity;

import java.util.ArrayList;

/**
 * 任务中心的全部任务
 */
public class TaskAllEntity extends BaseEntity {

	private ArrayList<TaskEntity> tasks;

	public ArrayList<TaskEntity> getTasks() {
		return tasks;
	}
}
