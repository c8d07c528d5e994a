package com.torvovio.gp.online.model.entity;

/**
 * A chapter's translator.
 */
public class Translator {
}
