// Stand-in for React Native's ReactApplication: marks the Application class that owns the React
// host (MainApplication keeps it in its reactHost field).
package V1;

public interface j_2 {
}
