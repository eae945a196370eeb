// Stand-in, under the name this copy calls, for constraintlayout's SolverVariable (library internals copy; see README): extends it.
package app.core;

import androidx.constraintlayout.solver.SolverVariable;

public class IndexedVariable extends SolverVariable {
    public IndexedVariable(String name, Type type) {
        super(name, type);
    }
}
