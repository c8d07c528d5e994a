package com.torvovio.gp.online.model.entity;

/**
 * The reading user's marks on a chapter.
 */
public class ChapterUser {
}
