/*
 * A field-free marker event: subscribers react to its type alone.
 */
package com.torvovio.gp.online.event.entity;

import com.torvovio.gp.online.event.IEvent;

public class RefreshSortEvent implements IEvent {
}
