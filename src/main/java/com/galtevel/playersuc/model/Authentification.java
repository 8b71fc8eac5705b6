package com.galtevel.playersuc.model;

/** Answer of VodService.login (act.php). */
public class Authentification {
    /**
     * Both fields are filled from the act.php reply.
     */
    public int status;
    public String msg;
}
