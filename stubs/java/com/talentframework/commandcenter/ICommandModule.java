// Stand-in for the talentframework module marker (outside code no registry serves).
package com.talentframework.commandcenter;

public interface ICommandModule {
}
