/*
 * Prints a chain of exceptions to System.err: for each one its class name and message under padded
 * titles, then output from every detail printer registered for a type it belongs to. The chain
 * follows a JMSException's linked exception when it has one, and the cause otherwise. A single
 * shared instance is reached through getExceptionHandler. Printers receive the handler, so they
 * can use getStream and padTitle to write in the same layout.
 */
package Exceptions;

import com.ibm.mq.MQException;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;

public class Exceptions_2
{
    /**
     * Created eagerly, so the constructor's printer registration is done before any caller gets
     * the handler.
     */
    private static final Exceptions_2 handler = new Exceptions_2();

    // Detail printers by the exception type that they print; each is given only that type.
    private final Map<Class<?>, IExceptionDetail> details = new HashMap<Class<?>, IExceptionDetail>();

    private Exceptions_2()
    {
        details.put(MQException.class, new MQExceptionDetail());
    }

    public static Exceptions_2 getExceptionHandler()
    {
        return handler;
    }

    public PrintStream getStream()
    {
        // System.err is read on each call, so a stream swapped in with System.setErr is used.
        return System.err;
    }

    public String padTitle(String title)
    {
        // Left-aligns the title in 16 columns before ": ", so "Message" (7 chars) gets 9 spaces of
        // padding.
        return String.format("%-16s: ", title);
    }

    public void handleException(Throwable e)
    {
        PrintStream stream = getStream();
        for (Throwable t = e; t != null; t = next(t))
        {
            stream.println(padTitle("Exception") + t.getClass().getName());
            stream.println(padTitle("Message") + t.getMessage());
            // Every key the exception is an instance of fires, and HashMap gives no fixed order
            // among them.
            for (Map.Entry<Class<?>, IExceptionDetail> entry : details.entrySet())
            {
                if (entry.getKey().isInstance(t))
                {
                    entry.getValue().processException(this, t);
                }
            }
        }
    }

    // A JMSException holds the exception under it as its linked exception, not as its cause.
    private static Throwable next(Throwable t)
    {
        // A JMSException with no linked exception falls back to its cause.
        if (t instanceof JMSException && ((JMSException)t).getLinkedException() != null)
        {
            return ((JMSException)t).getLinkedException();
        }
        return t.getCause();
    }
}
