package Exceptions;

/**
 * The handler calls each printer only with an instance of its registered type.
 */
public interface IExceptionDetail
{
    // Prints the details of one exception type to the handler's stream.
    void processException(Exceptions_2 handler, Throwable e);
}
