/*
 * Stand-in for the scheduling solver, a separate product library of the plugin's maker that
 * cannot be had: its entry point. A problem goes in, a solution comes out; the caller sees the
 * progress and may cancel. GreedyListScheduler is the only implementation here.
 */
package com.atlassian.rm.standin.solver;

public interface SchedulingSolver
{
    /**
     * What the caller of a solve sees and steers while it runs.
     */
    interface Monitor
    {
        /**
         * @param percent 0 to 100
         */
        void progress(int percent);

        boolean isCancelled();
    }

    /**
     * Thrown by a solve that was cancelled through its monitor.
     */
    final class CancelledException extends Exception
    {
    }

    SolverSolution solve(SolverProblem problem, Monitor monitor) throws CancelledException;
}
