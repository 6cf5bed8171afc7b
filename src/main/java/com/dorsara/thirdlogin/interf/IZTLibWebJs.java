/*
 * Callback contract with two events: succ, which carries a result string, and close.
 */
package com.dorsara.thirdlogin.interf;

public interface IZTLibWebJs {
    void succ(String result);
    void close();
}
