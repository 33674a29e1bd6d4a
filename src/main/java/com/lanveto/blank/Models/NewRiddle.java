/*
 * Pairs a riddle's text with its answer, which the tests read back as the children riddle and
 * answer.
 */
package com.lanveto.blank.Models;

//a riddle sent by a user, stored under newriddles/<date time>/<key of its own>
public class NewRiddle {
    private String riddle, answer;

    public NewRiddle(String riddle, String answer) {
        this.riddle = riddle;
        this.answer = answer;
    }

    public String getRiddle() {
        return riddle;
    }

    public String getAnswer() {
        return answer;
    }
}
