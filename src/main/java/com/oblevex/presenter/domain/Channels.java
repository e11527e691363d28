/*
 * The channels from one server answer, in the order they came.
 */
package com.oblevex.presenter.domain;

import java.util.ArrayList;

public class Channels extends ArrayList<Channel> {
}
