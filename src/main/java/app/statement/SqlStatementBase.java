/*
 * Abstract base implementing SqlStatement without adding any members of its own.
 */
package app.statement;

import sqlite.SqlStatement;

public abstract class SqlStatementBase implements SqlStatement {}
