/*
 * Holds a user's count of hints gained, which is zero when MainActivity registers a new code.
 */
package com.lanveto.blank.Models;

//a user, stored under blnkusers/<six digit code>
public class BlnkUser {
    private int hintsGained;

    public BlnkUser(int hintsGained) {
        this.hintsGained = hintsGained;
    }

    public int getHintsGained() {
        return hintsGained;
    }
}
