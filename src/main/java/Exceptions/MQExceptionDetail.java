/*
 * Prints an MQException's completion code and reason code, each after a padded title, to the
 * handler's output stream.
 */
package Exceptions;

import com.ibm.mq.MQException;

import java.io.PrintStream;

public class MQExceptionDetail implements IExceptionDetail
{
    @Override
    public void processException(Exceptions_2 handler, Throwable e)
    {
        // The cast assumes the caller passes an MQException; any other throwable fails here with
        // ClassCastException.
        MQException mqe = (MQException)e;
        PrintStream stream = handler.getStream();
        stream.println(handler.padTitle("Comp code") + mqe.completionCode);
        stream.println(handler.padTitle("Reason code") + mqe.reasonCode);
    }
}
