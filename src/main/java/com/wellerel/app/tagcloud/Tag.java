package com.wellerel.app.tagcloud;

/**
 * One tag of a share. ShareDetailActivity only keeps an empty list of them.
 */
public class Tag {
}
