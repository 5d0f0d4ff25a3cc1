package com.bramerel.puzzle.edit.entity;

/**
 * Posted on EventBus after a picture was saved.
 */
public class RefreshMainEvent {
}
