/*
 * Stand-in for the prompt framework (stubs/): a prompt (stored-process parameter) refused its value.
 */
package com.ralnoro.prompts;

public class InvalidPromptValueException extends Exception
{
    private static final long serialVersionUID = 1L;

    public InvalidPromptValueException(String message)
    {
        super(message);
    }
}
