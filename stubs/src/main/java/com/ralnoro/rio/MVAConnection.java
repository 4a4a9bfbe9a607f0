/*
 * Stand-in for the SAS JDBC connection over a workspace's data service (stubs/). It answers the one kind of query
 * the plug-in runs, SELECT COUNT(column) FROM SASHELP.VTABLE [WHERE column='value' and ...], over the tables of
 * the workspace's librefs: the files <directory>/<member>.sas7bdat, LIBNAME and MEMNAME in upper case. Since the
 * files on disk keep no case, the values are compared ignoring case. Any other statement is refused.
 */
package com.ralnoro.rio;

import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.WorkspaceSession;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MVAConnection
{
    private static final Pattern COUNT_VTABLE = Pattern.compile(
            "(?is)\\s*select\\s+count\\s*\\(\\s*(?:\\*|\\w+)\\s*\\)\\s+from\\s+sashelp\\.vtable(?:\\s+where\\s+(.*?))?\\s*;?\\s*");
    private static final Pattern CONDITION = Pattern.compile("(?is)\\s*(\\w+)\\s*=\\s*'((?:[^']|'')*)'\\s*(and\\s+|$)");

    private final WorkspaceSession _session;
    private boolean _closed = false;

    public MVAConnection(IDataService dataService, Properties properties) throws SQLException
    {
        _session = WorkspaceSession.getSession(dataService);
        if (_session == null)
        {
            throw new SQLException("No workspace data service to connect to.");
        }
    }

    /**
     * Both arguments are ignored and the statement only knows executeQuery, close and isClosed;
     * under JDBC a driver that cannot give the requested type or concurrency hands back another
     * kind and posts an SQLWarning on the connection.
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        checkOpen();
        return (Statement) Proxy.newProxyInstance(MVAConnection.class.getClassLoader(), new Class[] { Statement.class },
                new StatementHandler());
    }

    public synchronized void close() throws SQLException
    {
        _closed = true;
    }

    private synchronized void checkOpen() throws SQLException
    {
        if (_closed || _session.isClosed())
        {
            throw new SQLException("The connection is closed.");
        }
    }

    /** Counts the rows of SASHELP.VTABLE that meet the WHERE clause. */
    private double count(String sql) throws SQLException
    {
        checkOpen();
        Matcher m = COUNT_VTABLE.matcher(sql == null ? "" : sql);
        if (!m.matches())
        {
            throw new SQLException("The stand-in driver answers only SELECT COUNT(...) FROM SASHELP.VTABLE: " + sql);
        }
        Map<String, String> conditions = new LinkedHashMap<String, String>();
        String where = m.group(1);
        if (where != null)
        {
            Matcher c = CONDITION.matcher(where);
            int position = 0;
            while (position < where.length())
            {
                if (!c.find(position) || c.start() != position)
                {
                    throw new SQLException("Unsupported WHERE clause: " + where);
                }
                String column = c.group(1).toUpperCase();
                if (!"LIBNAME".equals(column) && !"MEMNAME".equals(column))
                {
                    throw new SQLException("Column " + column + " could not be found in the table/view SASHELP.VTABLE.");
                }
                conditions.put(column, c.group(2).replace("''", "'"));
                position = c.end();
                if (c.group(3).length() == 0)
                {
                    break;
                }
            }
        }
        int count = 0;
        for (Map.Entry<String, File> libref : _session.getLibrefs().entrySet())
        {
            File[] files = libref.getValue().listFiles();
            if (files == null)
            {
                continue;
            }
            for (File file : files)
            {
                String name = file.getName();
                if (!file.isFile() || !name.toLowerCase().endsWith(".sas7bdat"))
                {
                    continue;
                }
                String memname = name.substring(0, name.length() - ".sas7bdat".length()).toUpperCase();
                if (meets(conditions.get("LIBNAME"), libref.getKey()) && meets(conditions.get("MEMNAME"), memname))
                {
                    count++;
                }
            }
        }
        return count;
    }

    private static boolean meets(String condition, String value)
    {
        return condition == null || condition.equalsIgnoreCase(value);
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args)
    {
        if ("equals".equals(method.getName()))
        {
            return Boolean.valueOf(proxy == args[0]);
        }
        if ("hashCode".equals(method.getName()))
        {
            return Integer.valueOf(System.identityHashCode(proxy));
        }
        return "MVAConnection." + method.getDeclaringClass().getSimpleName() + "@"
                + Integer.toHexString(System.identityHashCode(proxy));
    }

    /** A statement: executeQuery and close. */
    private class StatementHandler implements InvocationHandler
    {
        private boolean _statementClosed = false;

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class)
            {
                return objectMethod(proxy, method, args);
            }
            if ("close".equals(name))
            {
                _statementClosed = true;
                return null;
            }
            if ("isClosed".equals(name))
            {
                return Boolean.valueOf(_statementClosed);
            }
            if ("executeQuery".equals(name))
            {
                if (_statementClosed)
                {
                    throw new SQLException("The statement is closed.");
                }
                Double value = Double.valueOf(count((String) args[0]));
                return Proxy.newProxyInstance(MVAConnection.class.getClassLoader(), new Class[] { ResultSet.class },
                        new ResultSetHandler(value));
            }
            // All other Statement methods throw here, including execute and executeUpdate, which
            // JDBC has every driver implement.
            throw new SQLFeatureNotSupportedException(name + " is not supported by the stand-in driver.");
        }
    }

    /** A result set of one row and one column. */
    private static class ResultSetHandler implements InvocationHandler
    {
        private final Object _value;
        private int _row = 0;
        private boolean _resultClosed = false;

        ResultSetHandler(Object value)
        {
            _value = value;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class)
            {
                return objectMethod(proxy, method, args);
            }
            if ("close".equals(name))
            {
                _resultClosed = true;
                return null;
            }
            if ("isClosed".equals(name))
            {
                return Boolean.valueOf(_resultClosed);
            }
            if (_resultClosed)
            {
                throw new SQLException("The result set is closed.");
            }
            if ("next".equals(name))
            {
                _row++;
                return Boolean.valueOf(_row == 1);
            }
            if ("getRow".equals(name))
            {
                return Integer.valueOf(_row == 1 ? 1 : 0);
            }
            if ("wasNull".equals(name))
            {
                return Boolean.FALSE;
            }
            // Only lookups by column index are served; the getters taking a column label, such as
            // getInt(String), and getters like getBoolean or getFloat fall through to
            // SQLFeatureNotSupportedException, whereas the JDBC ResultSet contract has them return
            // the column's value.
            if (name.startsWith("get") && args != null && args.length == 1 && args[0] instanceof Integer)
            {
                if (_row != 1)
                {
                    throw new SQLException("No current row.");
                }
                if (((Integer) args[0]).intValue() != 1)
                {
                    throw new SQLException("Invalid column index " + args[0] + ".");
                }
                Number number = (Number) _value;
                if ("getObject".equals(name))
                {
                    return _value;
                }
                if ("getInt".equals(name))
                {
                    return Integer.valueOf(number.intValue());
                }
                if ("getLong".equals(name))
                {
                    return Long.valueOf(number.longValue());
                }
                if ("getDouble".equals(name))
                {
                    return Double.valueOf(number.doubleValue());
                }
                if ("getString".equals(name))
                {
                    return String.valueOf(number.longValue());
                }
            }
            throw new SQLFeatureNotSupportedException(name + " is not supported by the stand-in driver.");
        }
    }
}
