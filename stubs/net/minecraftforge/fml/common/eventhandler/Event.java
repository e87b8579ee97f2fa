// Stand-in for Forge's Event: the base of every event posted on the bus; any event may be canceled.
package net.minecraftforge.fml.common.eventhandler;

public class Event {
    private boolean canceled;

    public void setCanceled(boolean cancel) { canceled = cancel; }

    public boolean isCanceled() { return canceled; }
}
