package Exceptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.mq.MQException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.jms.JMSException;

import org.junit.Test;

public class Exceptions_2Test
{
    private static String report(Throwable e)
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(buffer, true));
        try
        {
            Exceptions_2.getExceptionHandler().handleException(e);
        }
        finally
        {
            System.setErr(err);
        }
        return buffer.toString();
    }

    @Test
    public void reportsLinkedMQExceptionWithItsCodes()
    {
        JMSException jmse = new JMSException("send failed");
        jmse.setLinkedException(new MQException(2, 2035));
        String report = report(jmse);
        assertTrue(report, report.contains("javax.jms.JMSException") && report.contains("send failed"));
        assertTrue(report, report.contains("com.ibm.mq.MQException"));
        assertTrue(report, report.matches("(?s).*Comp code\\s*: 2\\R.*Reason code\\s*: 2035\\R.*"));
    }

    @Test
    public void reportsChainWithoutPrinter()
    {
        String report = report(new IllegalArgumentException("outer", new IllegalStateException("inner")));
        assertTrue(report, report.contains("java.lang.IllegalArgumentException") && report.contains("outer"));
        assertTrue(report, report.contains("java.lang.IllegalStateException") && report.contains("inner"));
        assertFalse(report, report.contains("Comp code"));
    }
}
