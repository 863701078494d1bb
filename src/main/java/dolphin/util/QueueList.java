/*
 * Head and tail of a doubly linked PriorityMessage list, which counts as empty exactly when head
 * is null.
 */
package dolphin.util;

final class QueueList {

    PriorityMessage head;
    PriorityMessage tail;

    QueueList(PriorityQueue priorityQueue) {

    }

    final boolean isEmpty() {
        return head == null;
    }
}
