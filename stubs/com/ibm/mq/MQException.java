// Stand-in for MQException of the queue manager's client library, which can't be used here: only the members this project reads.
package com.ibm.mq;

public class MQException extends Exception
{
    public int completionCode;
    public int reasonCode;

    public MQException(int completionCode, int reasonCode)
    {
        super("Completion code " + completionCode + ", reason " + reasonCode);
        this.completionCode = completionCode;
        this.reasonCode = reasonCode;
    }
}
