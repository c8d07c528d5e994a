/*
 * Marks event types as DataModel types and adds no members of its own.
 */
package com.torvovio.gp.online.event;

import com.torvovio.gp.online.utils.DataModel;

public interface IEvent extends DataModel {
}
