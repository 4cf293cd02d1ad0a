package cern.fesa.tools;

/**
 * Settings shared by the parts of a tool. Locked (the default): values may be edited, the structure not;
 * unlocked: elements and attributes may also be added and removed.
 */
public class Config {

    private boolean unlocked = false;

    /**
     * @return whether structural edits are allowed
     */
    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * @param unlocked
     *            whether structural edits are allowed
     */
    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
