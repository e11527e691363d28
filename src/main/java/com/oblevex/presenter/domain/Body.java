package com.oblevex.presenter.domain;

import java.util.ArrayList;

/**
 * One body of an article, as its lines.
 */
public class Body extends ArrayList<String> {
}
