package com.norrefen.bean;

/**
 * One fusion record of the web API's list: when it was made, its loss and the splicer.
 */
public class Record_Version1 {

    private String optime;
    private String loss_val;
    private String machine_id;

    public String getOptime() {
        return optime;
    }

    public void setOptime(String optime) {
        this.optime = optime;
    }

    public String getLoss_val() {
        return loss_val;
    }

    public void setLoss_val(String loss_val) {
        this.loss_val = loss_val;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }
}
