/*
 * Wraps one Stack, seeded with one item, onto which each incoming event string is pushed for
 * gateway callers.
 */
package caldarix;

import java.util.Stack;

public class StackEntryPoint {

    public Stack stack;

    public StackEntryPoint() {
        stack = new Stack();
        stack.push("Initial Item");
    }



    public void AddItem(String name){
        stack.push(name);
    }

    public Stack getStack() {
        return stack;
    }
}
