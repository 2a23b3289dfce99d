package android.utils;

/**
 * The type of ProgressFileEntity's output stream field, which nothing sets or reads.
 */
public class OutputStreamProgress
{
}
